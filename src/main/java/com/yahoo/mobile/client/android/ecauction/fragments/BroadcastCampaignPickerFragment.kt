/*
 * Reuses the campaign picker to choose a link target for one broadcast item. On submit, the first
 * selected campaign's promo link and title become that item's CAMPAIGN link config. Then the
 * listener is told and the fragment closes. The item is read from arguments that only newInstance
 * sets.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class BroadcastCampaignPickerFragment : AucCupidCampaignPickerFragment() {

    private val broadcastItem: BroadcastItemContainer.BroadcastItem by lazy {
        // The !! throws on first access if the fragment was built without newInstance.
        requireArguments().getParcelable<BroadcastItemContainer.BroadcastItem>(ARG_BROADCAST_ITEM)!!
    }

    var listener: AucBroadcastEditorFragment.BroadcastEditorListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the base picker's button label with the OK text.
        submitBtn.setText(R.string.auc_button_text_ok.string())
    }

    override fun onSubmitClicked() {
        // Only the first campaign in the first selection list is used. If there is none, nothing
        // changes and the fragment stays open.
        adapter.selectedCampaignLists.firstOrNull()?.firstOrNull()?.let {
            // A null promo link or title is stored as an empty string.
            broadcastItem.linkConfig = BroadcastItemContainer.LinkConfig(
                BroadcastItemContainer.LinkItem.CAMPAIGN, it.promoLink.orEmpty(), it.title.orEmpty()
            )
            listener?.onLinkConfigUpdated()
            closeFragment()
        }
    }

    override fun updateSubmitBtnStatus() {
        // Both states depend only on whether the outer selection list has entries, not on what
        // those entries contain.
        submitBtn.isActivated = adapter.selectedCampaignLists.isNotEmpty()
        submitBtn.isEnabled = adapter.selectedCampaignLists.isNotEmpty()
    }

    companion object {
        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"

        @JvmStatic
        fun newInstance(broadcastItem: BroadcastItemContainer.BroadcastItem) = BroadcastCampaignPickerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
            }
        }
    }

}
