/*
 * Lets the user pick a campaign whose link is written into the broadcast item passed to
 * newInstance, then notifies the listener and closes. The item is read lazily from the arguments,
 * so those arguments must hold it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.LinkConfig
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.LinkItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucBroadcastCampaignPickerFragment : AucCupidCampaignPickerFragment() {

    var listener: AucBroadcastEditorFragment.BroadcastEditorListener? = null

    /**
     * Read on first access; the non-null assertion throws if the arguments lack the item.
     */
    private val broadcastItem by lazy {
        BundleCompat.getParcelable(requireArguments(), ARG_BROADCAST_ITEM, BroadcastItem::class.java)!!
    }

    /**
     * If no list is selected or the first list is empty, nothing happens and the fragment stays
     * open.
     */
    override fun onSubmitClicked() {
        // Links the first campaign of the first selected list to the broadcast item
        adapter.selectedCampaignLists
            .firstOrNull()
            ?.firstOrNull()
            ?.let { campaign ->
                broadcastItem.linkConfig = LinkConfig(
                    LinkItem.CAMPAIGN,
                    campaign.promoLink ?: "",
                    campaign.title ?: ""
                )
                // Called after the item is changed, so the listener sees the new link config.
                listener?.onLinkConfigUpdated()
                closeFragment()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        submitBtn.text = string(R.string.auc_button_text_ok)
    }

    override fun updateSubmitBtnStatus() {
        submitBtn.apply {
            // The button is enabled even when the first selected list holds no campaign.
            adapter.selectedCampaignLists.isNotEmpty().let { enabled ->
                isActivated = enabled
                isEnabled = enabled
            }
        }
    }

    companion object {

        fun newInstance(broadcastItem: BroadcastItem): AucBroadcastCampaignPickerFragment {
            return AucBroadcastCampaignPickerFragment().apply {
                arguments = Bundle().apply {
                    // Stored under the key that broadcastItem reads back.
                    putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                }
            }
        }

        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"
    }
}
