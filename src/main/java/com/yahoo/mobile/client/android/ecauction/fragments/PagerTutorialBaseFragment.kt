/*
 * Base class for modal tutorial dialogs that page with a ViewPager2. Scrolling the pager drives a
 * Lottie indicator animation. Subclasses provide the animation view and call
 * setupPagerScrollBehavior. The view reference is cleared in onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.annotation.CallSuper
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView

abstract class PagerTutorialBaseFragment : ECModalDialogFragment() {

    protected abstract var indicatorAnimationView: LottieAnimationView?

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        indicatorAnimationView = null
    }

    private fun setAnimationProgress(position: Int, positionOffset: Float) {
        // Maps page plus scroll offset to animation progress. Page 0 at offset 0.5 gives lerp(0,
        // 0.5, 0.5) = 0.25, and page 1 at offset 0.4 gives 0.7. Because index position + 1 is
        // read, position must be at most 2.
        val startTime = ANIMATION_TIMES[position]
        val endTime = ANIMATION_TIMES[position + 1]
        indicatorAnimationView?.progress = lerp(startTime, endTime, positionOffset)
    }

    protected fun setupPagerScrollBehavior(viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                setAnimationProgress(position, positionOffset)
            }
        })
    }

    private fun lerp(startValue: Float, endValue: Float, t: Float): Float {
        return startValue + t * (endValue - startValue)
    }

    companion object {
        /**
         * The repeated final 1 keeps the last page at full progress: page 2 gives lerp(1, 1, t) =
         * 1 for any offset.
         */
        private val ANIMATION_TIMES = floatArrayOf(0f, 0.5f, 1f, 1f)
    }
}
