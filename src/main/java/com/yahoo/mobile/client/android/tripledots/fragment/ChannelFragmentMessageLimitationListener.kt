/*
 * Reacts to the message-limit dialog. Upgrading opens the subscription's URL through the channel
 * delegate, or a fixed fallback URL when the subscription has none, and dismissing does nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.BcSubscription

class ChannelFragmentMessageLimitationListener internal constructor(
    private val fragment: ChannelFragment,
    private val bcSubscription: BcSubscription
) : MessageLimitationDialogFragment.EventListener {

    override fun onUpgradeClicked() {
        fragment.channelDelegate.onUrlClicked(bcSubscription.url ?: "https://subscription.example/")
    }

    override fun onDismiss() {}
}
