/*
 * Provides two view animations: an expand transition that moves and resizes a view together, and a
 * pulse that scales a view up and back. The expand transition starts at once, while the pulse set
 * is returned unstarted for the caller to start; both attach the optional listener to the outer
 * animator.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object ECAnimationUtils {

    fun expandFragmentTransition(
        startHeight: Int,
        endHeight: Int,
        startY: Int,
        endY: Int,
        animView: View,
        listener: Animator.AnimatorListener?
    ) {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { valueAnimator ->
                val animValue = valueAnimator.animatedValue as Float

                // Requires the view to already have layout params; writing them back makes the
                // view lay out again at the new height.
                val layoutParams = animView.layoutParams

                // Linear interpolation on the animated fraction, e.g. heights 100 to 300 give 200
                // at 0.5, truncated toward zero by toInt.
                layoutParams.height = (startHeight + (endHeight - startHeight) * animValue).toInt()
                animView.layoutParams = layoutParams

                animView.y = startY + (endY - startY) * animValue
            }
            interpolator = AccelerateInterpolator()
            duration = 200
            listener?.run { addListener(this) }
        }

        animator.start()
    }

    private const val SCALE_ORIGIN = 1f
    private const val SCALE_TARGET = 1.3f
    private const val SCALE_ANIM_DURATION = 200

    fun getScaleAnimatorSet(view: View, listener: Animator.AnimatorListener?): AnimatorSet {
        val scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", SCALE_ORIGIN, SCALE_TARGET)
        val scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", SCALE_ORIGIN, SCALE_TARGET)

        val scaleXDown = ObjectAnimator.ofFloat(view, "scaleX", SCALE_TARGET, SCALE_ORIGIN)
        val scaleYDown = ObjectAnimator.ofFloat(view, "scaleY", SCALE_TARGET, SCALE_ORIGIN)

        val scaleUpSet = AnimatorSet().apply {
            playTogether(scaleXUp, scaleYUp)
        }
        val scaleDownSet = AnimatorSet().apply {
            playTogether(scaleXDown, scaleYDown)
        }
        return AnimatorSet().apply {
            duration = SCALE_ANIM_DURATION.toLong()
            // Setting the duration on the outer set passes 200 ms to each child set, so scale-up
            // and scale-down take 200 ms each, about 400 ms in all.
            playSequentially(scaleUpSet, scaleDownSet)
            listener?.run { addListener(this) }
        }
    }
}
