/*
 * Shows the confirmation dialog for an immediate bid, with the current bid price in the title.
 * Confirming shows the progress dialog and posts the bid with the true flag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.core.R as SR
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.utils.price

internal suspend fun AucBiddingPanel2DialogFragment.onImmediateBidButtonClickedBody() {
    val title: String = getString(
        SR.string.auc_bid_dialog_immediate_bidding_title,
        viewModel.bidPrice.price(),
    )
    val body: String = getString(SR.string.auc_bid_dialog_immediate_bidding_body)
    // This is read once before the dialog opens, so later changes do not reach the posted bid.
    val orderQuantity = getOrderQuantity()
    ECDialogBuilder(requireContext())
        .setTitle(title)
        .setMessage(body)
        .setCancelable(true)
        .setNegativeButton(SR.string.auc_cancel) { dialog, which ->
            dialog.cancel()
        }
        .setPositiveButton(SR.string.auc_confirm_bidding) { dialog, which ->
            showProcessingProgressDialog()
            viewModel.postBid(orderQuantity, true)
            dialog.dismiss()
        }
        .show()
}
