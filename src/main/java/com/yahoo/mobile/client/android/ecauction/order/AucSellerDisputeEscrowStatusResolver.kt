/*
 * Seller-side dispute resolver that picks a highlight string by exact status ID and wraps it with
 * the default escrow delimiter, while the status description is inherited.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

internal class AucSellerDisputeEscrowStatusResolver(
    statusId: String?
) : AucDefaultDisputeEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // A null statusId or an unlisted code yields null before any highlight is built.
        return statusId?.let {
            // D04HDIN0 and D04HDSN0 insert the caller's date-time into their strings. D04HDBN0 and
            // the two codes that share one string take no argument, so the date-time is ignored
            // for them.
            when (it) {
                "D04HDIN0" -> {
                    context.getString(
                        R.string.auc_my_order_escrow_highlight_status_text_d04hdin0_seller,
                        displayDateTime
                    )
                }
                "D04HDSN0" -> {
                    context.getString(
                        R.string.auc_my_order_escrow_highlight_status_text_d04hdsn0_seller,
                        displayDateTime
                    )
                }
                "D04HDBN0" -> {
                    context.getString(
                        R.string.auc_my_order_escrow_highlight_status_text_d04hdbn0_seller
                    )
                }
                "D04HDBF0",
                "D04HDSF0" -> {
                    context.getString(
                        R.string.auc_my_order_escrow_highlight_status_text_d04hdsf0_seller
                    )
                }
                else -> null
            }
        }?.let { statusDescriptionOfHighlightText ->
            AucEscrowStatusResolver.buildHighlightTextData(statusDescriptionOfHighlightText)
        }
    }
}
