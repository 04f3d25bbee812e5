/*
 * Shows the abuse reason dialog and wires in SendAbuseReasonAction, so the reason picked there is
 * reported for the same review through the same fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper

internal class ShowAbuseReasonDialogAction(
    private val fragment: StoItemPageFragment,
    private val review: MyReview,
) : () -> Unit {
    override fun invoke() {
        StoAbuseHelper.showAbuseReasonDialog(
            fragment.requireContext(),
            SendAbuseReasonAction(review, fragment),
        )
    }
}
