/*
 * Opens the abuse email for a review's author when invoked; a review lacking an ecid is skipped
 * before the fragment context is ever requested.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper

internal class SendAbuseEmailAction(
    private val review: MyReview,
    private val fragment: StoItemPageFragment,
) : () -> Unit {
    override fun invoke() {
        val ecid = review.ecid ?: return
        val context = fragment.requireContext()
        StoAbuseHelper.sendAbuseEmail(context, ecid)
    }
}
