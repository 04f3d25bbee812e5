/*
 * Reads the fragment's channel delegate when invoked rather than at construction, so it returns
 * whatever the property holds at that moment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate

internal class ChannelDelegateProvider(
    private val channelFragment: ChannelFragment
) : () -> TDSChannelDelegate {
    override fun invoke(): TDSChannelDelegate = channelFragment.channelDelegate
}
