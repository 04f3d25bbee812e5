/*
 * Styles an activity window either dark, with a black status bar, a given animation and a
 * background, or as a translucent-status gradient. Both extensions do nothing when the window is
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R

object WindowBackgroundUtils {

    @JvmStatic
    fun Window?.setDark(windowAnimations: Int, backgroundColor: Int) {
        this?.apply {
            statusBarColor = ContextCompat.getColor(context, R.color.auc_black)
            attributes.windowAnimations = windowAnimations
            // backgroundColor is passed as a drawable resource id, so it must name a resource
            // rather than hold a color value.
            setBackgroundDrawableResource(backgroundColor)
        }
    }

    @JvmStatic
    fun Window?.setGradient() {
        this?.apply {
            statusBarColor = ContextCompat.getColor(context, R.color.auc_transparent)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setBackgroundDrawableResource(R.drawable.auc_background)
        }
    }
}
