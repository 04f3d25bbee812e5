/*
 * Builds the seller highlight for process-category escrow statuses. A status id becomes a string
 * resource formatted with the given date-time, and that text is wrapped as highlight data for the
 * escrow card.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

internal class AucSellerProcessEscrowStatusResolver(statusId: String?) : AucDefaultProcessEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // Two status ids map to seller strings here; every other id, including null, leaves text
        // null.
        val text = when (statusId) {
            "N00HNNN0" -> context.getString(
                R.string.auc_my_order_escrow_highlight_status_text_n00hnnn0_seller,
                displayDateTime,
            )
            "N00HNNE0" -> context.getString(
                R.string.auc_my_order_escrow_highlight_status_text_n00hnne0_seller,
                displayDateTime,
            )
            else -> null
        }

        // A null text skips the builder, so unmatched statuses produce no highlight at all.
        return text?.let { AucEscrowStatusResolver.buildHighlightTextData(it) }
    }
}
