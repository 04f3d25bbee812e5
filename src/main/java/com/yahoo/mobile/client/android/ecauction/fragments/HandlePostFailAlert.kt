/*
 * Forwards a failed post's errors, with the listing id, the fragment's messageAlertUtils and a
 * fixed screen tag, to BidUtils for alerting.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.util.BidUtils

/**
 * Asynchronously show the alert for the errors of a failed post.
 */
internal suspend fun AucBiddingPanelDialogFragment.handlePostFailAlert(
    errors: List<ECError>?,
    activity: FragmentActivity,
    listingId: String) {
    // A null errors list is passed on as is, and BidUtils decides what to show.
    BidUtils.handleMessageAlertError(
        errors,
        activity,
        "ECBiddingPanelDialogFragment",
        listingId,
        messageAlertUtils
        )
}
