/*
 * Adds the buyer's highlight for a single refuse-stage status code on top of the default refuse
 * resolver. The highlight is one date-filled sentence with no action labels.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

internal class AucBuyerRefuseEscrowStatusResolver(
    statusId: String?
) : AucDefaultRefuseEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // Only "A05HNNN0" gets a highlight. Every other code returns null.
        return when (statusId) {
            "A05HNNN0" -> {
                val statusHighlightText = context.getString(
                    R.string.auc_my_order_escrow_highlight_status_text_a05hnnn0_buyer,
                    displayDateTime
                )
                buildHighlightTextData(statusHighlightText)
            }

            else -> {
                null
            }
        }
    }
}
