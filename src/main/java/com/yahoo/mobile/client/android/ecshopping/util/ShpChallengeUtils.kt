/*
 * Animates a challenge icon horizontally with ViewPropertyAnimator. It slides the icon in from the
 * right, collapses it rightward by a dimension resource, and expands it back to zero offset. Each
 * method calls clearAnimation first, then starts a new animator with a decelerating curve.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.yahoo.mobile.client.android.ecshopping.core.R

object ShpChallengeUtils {

    private const val ENTER_ANIMATION_DURATION = 500L
    private const val COLLAPSE_ANIMATION_DURATION = 400L

    /**
     * Setting translationX to windowWidth first places the icon a full window width to the right.
     * It then moves to 0 over 500 ms.
     */
    fun playEnterAnimation(imageView: ImageView, windowWidth: Int) {
        imageView.clearAnimation()
        imageView.translationX = windowWidth.toFloat()
        imageView.animate()
            .translationX(0.0f)
            .setDuration(ENTER_ANIMATION_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun playExpandAnimation(imageView: ImageView) {
        imageView.clearAnimation()
        imageView.animate()
            .translationX(0f)
            .setDuration(COLLAPSE_ANIMATION_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * getDimension returns pixels, so the collapse distance scales with screen density;
     * playExpandAnimation returns the icon to 0 with the same 400 ms duration.
     */
    fun playCollapseAnimation(imageView: ImageView) {
        imageView.clearAnimation()
        val collapseDistance = imageView.context.resources.
                                getDimension(R.dimen.shp_icon_challenge_checkin_collapsed_width)

        imageView.animate()
            .translationX(collapseDistance)
            .setDuration(COLLAPSE_ANIMATION_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    interface OnPageScrollListener {
        fun onPageScrollStarted()
        fun onPageScrollComplete()
    }
}
