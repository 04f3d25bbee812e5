package com.dratemex.mobile.client.android.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/**
 * A float ValueAnimator over the given values that runs the start block when it starts, the
 * update block with every animated value and the stop block when it ends.
 */
class CustomValueAnimatorOfFloat(
    startOnActionBlock: () -> Unit,
    updateActionBlock: (Float) -> Unit,
    stopOnActionBlock: () -> Unit,
    duration: Long,
    properties: FloatArray
) : ValueAnimator() {

    init {
        setFloatValues(*properties)
        setDuration(duration)
        addUpdateListener { animator -> updateActionBlock(animator.animatedValue as Float) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                startOnActionBlock()
            }

            override fun onAnimationEnd(animation: Animator) {
                stopOnActionBlock()
            }
        })
    }
}
