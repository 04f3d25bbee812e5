/*
 * Seller-side apply resolver that keeps the inherited status description and adds a highlight
 * built from the seller string filled with the date-time.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

internal class AucSellerApplyEscrowStatusResolver(
    statusId: String?
) : AucDefaultApplyEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // Without a date-time there is nothing to fill the string with, so no highlight is shown;
        // otherwise the default escrow delimiter is marked.
        if (displayDateTime.isNullOrEmpty()) return null
        return AucEscrowStatusResolver.buildHighlightTextData(
            context.getString(
                R.string.auc_my_order_escrow_highlight_status_text_a04hnnn0_seller,
                displayDateTime
            )
        )
    }
}
