/*
 * Relays the campaign picker's send action to the chat channel. For each selected group of
 * campaigns, it builds one message from the group's first campaign and sends it with the
 * delegate's validation callback.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import com.yahoo.mobile.client.android.ecauction.fragments.AucCupidCampaignPickerFragment
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

class CupidCampaignPickerListener(
    private val componentProvider: TDSChannelDelegate.ComponentProvider?,
    private val delegate: TripleDotsChannelDelegate
) : AucCupidCampaignPickerFragment.CupidCampaignPickerEventListener {
    override fun onSendSelectedListingsButtonClicked(campaignLists: List<List<Campaign>>) {
        // Each inner list must be non-empty, because first() throws on an empty one. For example,
        // two groups send two messages, and a null provider sends none.
        campaignLists.forEach {
            componentProvider?.sendMessage(
                TDSMessage(content = AucTripleDotsUtils.toMessageContent(it.first())),
                delegate.validationCallback
            )
        }
    }
}
