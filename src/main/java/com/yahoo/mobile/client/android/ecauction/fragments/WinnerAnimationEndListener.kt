/*
 * Hides the winners view group and the Lottie animation view once the animation ends, after
 * running the base adapter's handling.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class WinnerAnimationEndListener (private val fragment: AucLivePlayerForViewerFragment<*, *>): AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        fragment.binding.run {
            vgLiveBiddingWinners.visibility = View.GONE
            lottieAnimationView.visibility = View.GONE
        }
    }

}
