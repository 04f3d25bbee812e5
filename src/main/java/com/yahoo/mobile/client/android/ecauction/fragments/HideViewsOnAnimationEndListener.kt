/*
 * Animator listener that hides the live bidding winners group and the Lottie view in the
 * fragment's binding once an animation ends.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.core.view.isGone

class HideViewsOnAnimationEndListener internal constructor(private val fragment: AucLivePlayerForHostFragment) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Android also calls onAnimationEnd after a cancel, so the views are hidden then too.
        super.onAnimationEnd(animation)
        fragment.binding.vgLiveBiddingWinners.isGone = true
        fragment.binding.lottieAnimationView.isGone = true
    }
}
