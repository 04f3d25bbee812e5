/*
 * A bubble editor whose picker is a campaign picker; the first campaign of the first selected list
 * becomes the message content.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

@StabilityInferred(parameters = 1)
class AucChatCampaignBubbleEditorFragment : AucChatBubbleEditorDialogFragment() {

    companion object {
        private const val TAG = "ChatCampaignBubbleEditorFragment"
    }

    override val targetTag: String = TAG

    /**
     * The getter builds a fresh picker on each access, and its listener writes into the enclosing
     * fragment's message.
     */
    override val targetDialogFragment: DialogFragment
        get() = AucCupidCampaignPickerFragment.newInstance(false).apply {
            setEventListener(object : AucCupidCampaignPickerFragment.CupidCampaignPickerEventListener {
                override fun onSendSelectedListingsButtonClicked(campaignLists: List<List<Campaign>>) {
                    // Empty lists leave message null, so the editor closes without sending
                    // anything.
                    campaignLists.firstOrNull()?.firstOrNull()?.let { campaign ->
                        this@AucChatCampaignBubbleEditorFragment.message =
                            TDSMessage(content = AucTripleDotsUtils.toMessageContent(campaign))
                    }
                }
            })
        }
}
