/*
 * Builds and shows a confirmation dialog for a bid on the fragment's listing, using the latest UI
 * model from the view model's shared flow. Confirming shows the progress dialog and posts the bid.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.core.R as SR
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun AucBiddingPanel2DialogFragment.onBidButtonClickedBody() {
    // Returns without a dialog if the flow ends empty or the listing has no bid object.
    val uiModel = viewModel.uiModelSharedFlow.firstOrNull() ?: return
    val bidObj = uiModel.listingItem?.bid ?: return

    // A quantity of 2 or more picks the multi-quantity title and body, and 1 or less picks the
    // normal ones.
    val isMulti = bidObj.quantity > 1
    val titleResId = if (isMulti) {
        SR.string.auc_bid_dialog_multi_quantity_bidding_title
    } else {
        SR.string.auc_bid_dialog_normal_bidding_title
    }
    val bodyText = if (isMulti) {
        getString(SR.string.auc_bid_dialog_multi_quantity_bidding_body)
    } else {
        getString(SR.string.auc_bid_dialog_normal_bidding_body)
    }

    // This is read before the dialog opens, so the posted quantity is the one in effect when this
    // function ran.
    val orderQuantity = getOrderQuantity()

    val dialogBuilder = ECDialogBuilder(requireContext())
        .setTitle(getString(titleResId, viewModel.bidPrice.price()))
        .setMessage(bodyText)
        .setCancelable(true)
        .setNegativeButton(SR.string.auc_cancel) { dialog, _ ->
            dialog.cancel()
        }
        .setPositiveButton(SR.string.auc_confirm_bidding) { dialog, _ ->
            showProcessingProgressDialog()
            viewModel.postBid(orderQuantity)
            dialog.dismiss()
        }

    dialogBuilder.show()
}
