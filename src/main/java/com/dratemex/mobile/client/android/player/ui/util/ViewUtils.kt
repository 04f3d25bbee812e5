/*
 * Sets a TextView's text color to the dark-mode color when night mode is active and to the
 * light-mode color otherwise, checking the mode on each call.
 */
package com.dratemex.mobile.client.android.player.ui.util

import android.widget.TextView

import com.dratemex.mobile.client.android.player.ui.R

object ViewUtils {

    @JvmStatic
    fun setColorBasedOnMode(textView: TextView) {
        if (OSUtils.isCurrentlyInNightMode(textView.context)) {
            textView.setTextColor(textView.resources.getColor(R.color.color_text_dark_mode))
        } else {
            textView.setTextColor(textView.resources.getColor(R.color.color_text_light_mode))
        }
    }

}
