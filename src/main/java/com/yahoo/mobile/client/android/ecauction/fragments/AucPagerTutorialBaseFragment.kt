/*
 * Provides a base for dialog-style pager tutorials that drive a Lottie indicator animation from
 * page scrolling. setupPagerScrollBehavior registers a callback that turns each scroll position
 * into an animation progress. It does this by interpolating between neighbouring entries of
 * ANIMATION_TIMES.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.annotation.CallSuper
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView

/**
 * A base fragment for tutorial fragment with view pager
 */
@StabilityInferred(parameters = 1)
abstract class AucPagerTutorialBaseFragment : AucModalDialogFragment() {
    /**
     * Set by subclasses and cleared in onDestroyView.
     */
    protected abstract var indicatorAnimationView: LottieAnimationView?

    private fun setAnimationProgress(position: Int, positionOffset: Float) {
        // Interpolates from the entry at position toward the next one. For example, position 0
        // with offset 0.5 gives 0.25, and position 1 with offset 0.5 gives 0.75.
        val progress =
            ANIMATION_TIMES[position].lerp(
                ANIMATION_TIMES[position + 1],
                positionOffset
            )
        indicatorAnimationView?.progress = progress
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        indicatorAnimationView = null
    }

    protected fun setupPagerScrollBehavior(viewPager: ViewPager2) {
        // The callback is not unregistered here, so each call adds another one.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                setAnimationProgress(position, positionOffset)
            }
        })
    }

    /**
     * Linear interpolation: a fraction of 0 gives the receiver and 1 gives endValue.
     */
    private fun Float.lerp(endValue: Float, fraction: Float): Float {
        return this + fraction * (endValue - this)
    }

    companion object {
        // indicator animation start and stop percentage of each tutorial page
        private val ANIMATION_TIMES = floatArrayOf(0f, 0.5f, 1f, 1f)
    }
}
