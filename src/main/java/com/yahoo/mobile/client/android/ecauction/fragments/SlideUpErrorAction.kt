/*
 * Makes the error container, message and action button visible, then slides the container up into
 * place over 300 ms.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.ObjectAnimator
import android.view.View

internal class SlideUpErrorAction(private val postFragment: AucMainPostFragment) {
    fun run() {
        postFragment.errorMessageContainer.visibility = View.VISIBLE
        postFragment.binding.layoutPostError.tvPostMessage.visibility = View.VISIBLE
        postFragment.binding.layoutPostError.btnAction1.visibility = View.VISIBLE
        // Starts one measured height below rest (120 px for a 120 px panel) and ends at 0.
        val animation = ObjectAnimator.ofFloat(
            postFragment.errorMessageContainer, "translationY",
            postFragment.errorMessageContainer.measuredHeight.toFloat(), 0f
        )
        animation.duration = 300
        animation.start()
    }
}
