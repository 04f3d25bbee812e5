/*
 * Supplies a campaign picker as this bubble editor's dialog and turns the campaign the user sends
 * into the pending chat message. The picker's listener sets the inherited message property.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.DialogFragment

import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

class ChatCampaignBubbleEditorFragment : TripleDotsBubbleEditorDialogFragment() {
    override val targetTag: String = TAG

    override val targetDialogFragment: DialogFragment
        get() {
            return AucCupidCampaignPickerFragment.newInstance(false).apply {
                setEventListener(object : AucCupidCampaignPickerFragment.CupidCampaignPickerEventListener {
                    override fun onSendSelectedListingsButtonClicked(campaignLists: List<List<Campaign>>) {
                        // Only the first campaign of the first list is used. If either list is
                        // empty, message is left unchanged.
                        campaignLists.getOrNull(0)?.getOrNull(0)?.let {
                            message = TDSMessage(content = AucTripleDotsUtils.toMessageContent(it))
                        }
                    }
                })
            }
        }

    companion object {
        private const val TAG = "ChatCampaignBubbleEditorFragment"
    }
}
