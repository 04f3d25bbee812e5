package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

internal class ScrolledSpecProvider(
    private val channelFragment: ChannelFragment,
    private val linkedMsgId: String?
) : () -> TDSChannelTabUiSpec {
    override fun invoke(): TDSChannelTabUiSpec {
        // The fragment's spec with the scroll target replaced; a null id clears any earlier target.
        return channelFragment.spec.copy(messageId = linkedMsgId)
    }
}
