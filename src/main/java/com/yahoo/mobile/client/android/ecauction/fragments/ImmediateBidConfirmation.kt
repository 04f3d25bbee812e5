/*
 * Once the owner is STARTED, shows a confirmation dialog for an immediate bid priced from the view
 * model's bid price, without reading the panel model first; confirming shows a progress dialog and
 * posts the bid with the flag set to true.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.utils.price

internal suspend fun AucBiddingPanelDialogFragmentV2.showImmediateBidConfirmation(lifecycleOwner: LifecycleOwner) {

    // Suspend until the owner's lifecycle has reached at least STARTED
    lifecycleOwner.withStarted { }

    val title = getString(R.string.auc_bid_dialog_immediate_bidding_title, viewModel.bidPrice.price())
    val body = getString(R.string.auc_bid_dialog_immediate_bidding_body)

    // Captured once, so the posted quantity is the one current when the dialog opened.
    val quantity = getOrderQuantity()

    ECDialogBuilder(requireContext()).apply {
        setTitle(title)
        setMessage(body)
        setCancelable(true)
        setNegativeButton(R.string.auc_cancel) { dialog, _ -> dialog.cancel() }
        setPositiveButton(R.string.auc_confirm_bidding) { dialog, _ ->
            showProcessingProgressDialog()
            viewModel.postBid(quantity, true)
            dialog.dismiss()
        }
        show()
    }
}
