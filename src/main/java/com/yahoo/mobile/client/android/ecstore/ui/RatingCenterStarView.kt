/*
 * Spins a star image one full turn around its vertical axis over 2 s, then waits 2 s and spins
 * again. The end listener sets isWaitingForRestart and posts a delayed restart to a main-thread
 * handler. The restart runnable and setEnableAnimation both check that flag and the animator's
 * running state, so a spin is never started twice and the pause between spins is kept.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils

class RatingCenterStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var isWaitingForRestart: Boolean = false

    private val animator = ValueAnimator.ofFloat(0.0f, 360.0f)
    private val animHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main thread after the 2 s gap; it starts a spin only if none is running, then
     * clears the waiting flag.
     */
    private val restartAnimation = Runnable {
        if (!animator.isRunning) {
            animator.start()
        }
        isWaitingForRestart = false
    }

    init {
        setImageResource(R.drawable.sto_star_copy)
        animator.duration = 2000
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation -> rotationY = (animation.animatedValue as Float) }
        animator.addListener(object : ECAnimationUtils.SimpleAnimatorListener() {
            // This also fires when end() is called, so stopping the animator posts a restart that
            // then has to be removed.
            override fun onAnimationEnd(animation: Animator) {
                isWaitingForRestart = true
                animHandler.postDelayed(restartAnimation, 2000)
            }
        })
    }

    override fun onDetachedFromWindow() {
        // Ends a running spin and drops any pending restart so it cannot run after the view leaves the window.
        if (animator.isRunning) { animator.end() }
        animHandler.removeCallbacksAndMessages(null)
        isWaitingForRestart = false
        super.onDetachedFromWindow()
    }

    fun setEnableAnimation(enable: Boolean) {
        when {
            // While a restart is pending, the posted runnable starts the next spin, which keeps
            // the 2 s pause.
            enable -> { if (!isWaitingForRestart && !animator.isRunning) { animator.start() } }
            else -> {
                if (animator.isRunning) { animator.end() }
                // This must come after end(), because end() runs onAnimationEnd synchronously and
                // posts a fresh restart.
                animHandler.removeCallbacksAndMessages(null)
                isWaitingForRestart = false
            }
        }
    }
}
