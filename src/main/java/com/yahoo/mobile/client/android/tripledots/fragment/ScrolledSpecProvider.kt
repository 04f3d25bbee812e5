package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec

internal class ScrolledSpecProvider(
    private val channelFragment: ChannelFragment,
    private val linkedMsgId: String?
) : () -> TDSChannelTabUiSpec {
    override fun invoke(): TDSChannelTabUiSpec {
        // Mutates the fragment's own spec in place; a null id clears any earlier target.
        channelFragment.spec.run {
            defaultScrolledToMessageId = linkedMsgId
            return this
        }
    }
}
