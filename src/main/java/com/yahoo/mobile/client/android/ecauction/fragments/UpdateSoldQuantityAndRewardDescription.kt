package com.yahoo.mobile.client.android.ecauction.fragments

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast

/**
 * Shows the sold quantity text once the lifecycle is at least STARTED, if the text isn't empty.
 * */
private suspend fun updateSoldQuantityAndRewardDescription(
    lifecycleOwner: LifecycleOwner,
    ssb: SpannableStringBuilder,
    fragment: AucItemPageFragmentV2,
) {
    // This will suspend until the lifecycle is at least the provided state
    lifecycleOwner.lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {}
    // An empty builder leaves the view's text, visibility and movement method untouched.
    if (ssb.isNotEmpty()) {
        fragment.binding.pricePanel.productitemSoldQuantity.apply {
            text = ssb
            visibility = View.VISIBLE
            // Without this, clickable spans in the text don't respond to taps.
            movementMethod = LinkMovementMethod()
        }
    }
}
