/*
 * Slides a view up into its resting position and back down by its own height, using view property
 * animations. Instances come only from Builder, which supplies the target view, the show
 * interpolator and an action run after hiding. The resting y is captured from the view on the
 * first show. isShow compares the view's current y against it, so a view still moving counts as
 * not shown.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.view.MotionEvent
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlin.math.abs

class ShpNpsEntryAnimationManager private constructor() {

    interface OnScreenTouchListener {

        /**
         * @param ev event info.
         */
        fun onScreenTouch(ev: MotionEvent?)
    }

    private var targetView: View? = null
    private var hideEndAction: Runnable? = null
    /**
     * Captured from the view's y on the first show and kept for later shows.
     */
    private var showDestinationY: Float = 0F
    /**
     * Guards the one-time capture, so a later show does not take a mid-animation y as the resting
     * point.
     */
    private var hasShowDestinationY: Boolean = false
    private var showInterpolator: Interpolator? = null

    fun show() {
        showWithStartDelay(0)
    }

    fun hide() {
        val view = this.targetView ?: return

        // During a show animation y is not yet at the destination, so hide does nothing until the
        // slide-in finishes.
        if (!isShow()) return

        // Leaves visibility VISIBLE; any further hiding is up to hideEndAction.
        view.animate()
            .y(showDestinationY + view.height.toFloat())
            .setDuration(HIDE_DURATION)
            .setInterpolator(FastOutSlowInInterpolator())
            .withEndAction(hideEndAction)
            .start()
    }

    fun isShow(): Boolean {
        val view = this.targetView

        // Uses a 0.01 tolerance because float positions after animation may not land exactly.
        return view != null &&
                view.visibility == View.VISIBLE &&
                abs(view.y - showDestinationY) < .01
    }

    private fun showWithStartDelay(startDelay: Long) {
        val view = this.targetView ?: return

        if (isShow()) return

        if (!hasShowDestinationY) {
            showDestinationY = view.y
            hasShowDestinationY = true
        }

        view.visibility = View.VISIBLE
        // Starts one view-height below the resting y, so the view rises into place, overshooting
        // by default.
        view.y = showDestinationY + view.height
        view.animate()
            .y(showDestinationY)
            .setStartDelay(startDelay)
            .setDuration(SHOW_DURATION)
            .setInterpolator(showInterpolator)
            .start()
    }

    class Builder(private val target: View) {

        /**
         * Defaults to an anticipate-overshoot curve; setShowInterpolator(null) may replace it.
         */
        private var showInterpolator: Interpolator? = AnticipateOvershootInterpolator()
        private var hideEndAction: Runnable? = null

        fun build(): ShpNpsEntryAnimationManager {
            val npsEntryAnimationManager = ShpNpsEntryAnimationManager()
            npsEntryAnimationManager.targetView = this.target
            npsEntryAnimationManager.showInterpolator = this.showInterpolator
            npsEntryAnimationManager.hideEndAction = this.hideEndAction

            return npsEntryAnimationManager
        }

        fun setShowInterpolator(showInterpolator: Interpolator?): Builder {
            this.showInterpolator = showInterpolator
            return this
        }

        fun setHideEndAction(hideEndAction: Runnable?): Builder {
            this.hideEndAction = hideEndAction
            return this
        }
    }

    companion object {
        private const val SHOW_DURATION = 1000L
        private const val HIDE_DURATION = 500L
    }
}
