/*
 * Once the owner is STARTED, reads the first bidding panel model from the view model's flow and
 * shows a bid confirmation dialog, returning without a dialog if the model, listing item or bid is
 * null. Confirming shows a progress dialog and posts the bid.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BiddingPanelUiModel
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun AucBiddingPanelDialogFragmentV2.showBidConfirmation(lifecycleOwner: LifecycleOwner) {

    // Suspend until the owner's lifecycle has reached at least STARTED
    lifecycleOwner.withStarted { }

    val biddingPanelUiModel =
        viewModel.uiModelSharedFlow.firstOrNull() as BiddingPanelUiModel? ?: return

    val listingItem: AucListingItem = biddingPanelUiModel.listingItem ?: return

    val bid = listingItem.bid ?: return

    // A quantity above one picks the multi-quantity strings; for example 3 gives the
    // multi-quantity title and body, while 1 gives the normal ones.
    val isMultipleBid = bid.quantity > 1
    val title = if (isMultipleBid) R.string.auc_bid_dialog_multi_quantity_bidding_title
    else R.string.auc_bid_dialog_normal_bidding_title
    val body = getString(
        if (isMultipleBid) R.string.auc_bid_dialog_multi_quantity_bidding_body
        else R.string.auc_bid_dialog_normal_bidding_body
    )

    // Read once here, so confirming posts the quantity as it was when the dialog opened.
    val quantity = getOrderQuantity()

    ECDialogBuilder(requireContext()).apply {
        // Only the title takes the formatted bid price; the body has no arguments.
        setTitle(getString(title, viewModel.bidPrice.price()))
        setMessage(body)
        setCancelable(true)
        setNegativeButton(R.string.auc_cancel) { dialog, _ -> dialog.cancel() }
        setPositiveButton(R.string.auc_confirm_bidding) { dialog, _ ->
            showProcessingProgressDialog()
            viewModel.postBid(quantity)
            dialog.dismiss()
        }
    }.show()
}
