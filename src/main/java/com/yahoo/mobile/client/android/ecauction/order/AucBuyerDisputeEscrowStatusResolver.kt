/*
 * Maps dispute-category escrow status IDs to buyer-facing highlight text, building on the default
 * dispute resolver. Each recognized ID selects a string resource, and the companion helper
 * buildHighlightTextData wraps that text into the card's highlight data.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

class AucBuyerDisputeEscrowStatusResolver(statusId: String?) : AucDefaultDisputeEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // Status IDs must match exactly and case-sensitively; null or any unlisted ID returns
        // null, so no highlight is built.
        return when (statusId) {
            "D04HDIN0" -> {
                buildHighlightTextData(context.getString(R.string.auc_my_order_escrow_highlight_status_text_d04hdin0_buyer))
            }
            "D04HDBN0" -> {
                // Only this status takes displayDateTime as a format argument, which fills the
                // placeholder in its string.
                buildHighlightTextData(context.getString(R.string.auc_my_order_escrow_highlight_status_text_d04hdbn0_buyer, displayDateTime))
            }
            "D04HDBF0" -> {
                buildHighlightTextData(context.getString(R.string.auc_my_order_escrow_highlight_status_text_d04hdsf0_buyer))
            }
            "D04HDSN0" -> {
                buildHighlightTextData(context.getString(R.string.auc_my_order_escrow_highlight_status_text_d04hdsn0_buyer))
            }
            "D04HDSF0" -> {
                buildHighlightTextData(context.getString(R.string.auc_my_order_escrow_highlight_status_text_d04hdsf0_buyer))
            }
            else -> null
        }
    }
}
