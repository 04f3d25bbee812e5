/*
 * Dialog listener whose upgrade click sends the subscription URL, or a fixed fallback when it is
 * null, to the fragment's channel delegate, while dismissal does nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.BcSubscription

/**
 * [MessageLimitationDialogFragment.EventListener] that dispatches upgrade action to [ChannelFragment.channelDelegate].
 */
internal class PeerBlockedUpgradeListener(
    private val fragment: ChannelFragment,
    private val bcSubscription: BcSubscription
) : MessageLimitationDialogFragment.EventListener {
    override fun onUpgradeClicked() {
        // This uses the same null fallback as BcSubscriptionClickListener.
        fragment.channelDelegate.onUrlClicked(
            bcSubscription.url ?: "https://subscription.example/"
        )
    }

    override fun onDismiss() {
        // no-op
    }
}
