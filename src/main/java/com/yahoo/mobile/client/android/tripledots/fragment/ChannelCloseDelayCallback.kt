package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.behavior.ChannelCloseBehavior

/**
 * Callback that closes the channel with the given delay.
 */
internal class ChannelCloseDelayCallback(
    private val receiver: ChannelCloseBehavior
) : (Long) -> Unit {
    /**
     * Forwards the delay as-is, with no conversion or range check.
     */
    override fun invoke(delay: Long) {
        receiver.closeWithDelay(delay)
    }
}
