package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import android.view.animation.Animation
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the item page's top alert while it slides in, and hides it again once it has stayed on
 * screen for [SHOW_DURATION_MILLIS]. The hiding is tied to the fragment's view lifecycle, so it is
 * dropped when the view goes away first.
 */
internal class ShowTopAlertMessageAnimationListener(
    private val alertView: View,
    private val fragment: AucItemPageFragmentV2
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        alertView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            delay(SHOW_DURATION_MILLIS)
            alertView.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) = Unit

    companion object {
        private const val SHOW_DURATION_MILLIS = 3000L
    }
}
