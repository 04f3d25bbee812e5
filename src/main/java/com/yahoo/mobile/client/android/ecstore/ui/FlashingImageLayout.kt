package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout

/**
 * Layout of the flashing campaign image on the discovery stream.
 */
class FlashingImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts the flashing: the layout fades out and back in, over and over, until stopped.
     */
    fun startAnimation() {
        startAnimation(AlphaAnimation(1f, 0.3f).apply {
            duration = 800L
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    }

    /**
     * Same as cancelAnimation.
     */
    fun stopAnimation() {
        cancelAnimation()
    }

    /**
     * Stops the flashing animation of this layout.
     */
    fun cancelAnimation() {
        animate().cancel()
        clearAnimation()
    }
}
