/*
 * Forwards a chosen abuse reason with the review id to the view model, dropping reviews that have
 * no id.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.MyReview

internal class SendAbuseReasonAction(
    private val review: MyReview,
    private val fragment: StoItemPageFragment,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        val id = review.id ?: return
        fragment.viewModel.sendAbuse(id, reason)
    }
}
