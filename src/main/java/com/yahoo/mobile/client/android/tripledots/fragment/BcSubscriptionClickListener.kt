/*
 * Click handler that sends the subscription's URL, or a fixed fallback when it is null, to the
 * fragment's channel delegate.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription

/**
 * Click handler that opens the BC subscription page.
 */
internal class BcSubscriptionClickListener(
    private val fragment: ChannelFragment,
    private val bcSubscription: BcSubscription
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.channelDelegate.onUrlClicked(
            bcSubscription.url ?: "https://subscription.example/"
        )
    }
}
