/*
 * Passes post-failure errors to BidUtils with the host activity, a fixed tag string, the listing
 * id and the fragment's message alert helper.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.util.BidUtils

internal suspend fun AucBiddingPanel2DialogFragment.onPostFailedBody(errors: List<ECError>) {
    BidUtils.handleMessageAlertError(
        errors,
        requireActivity(),
        "ECBiddingPanelDialogFragment",
        viewModel.listingId,
        messageAlertUtils,
    )
}
