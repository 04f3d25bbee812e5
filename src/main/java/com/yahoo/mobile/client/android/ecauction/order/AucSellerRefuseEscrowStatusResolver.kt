/*
 * Builds the seller highlight for refuse-category escrow statuses. It turns one status id into
 * escrow-card highlight data, built from a string resource formatted with the date-time.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

internal class AucSellerRefuseEscrowStatusResolver(statusId: String?) : AucDefaultRefuseEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // Only A05HNNN0 produces a highlight. Its string is formatted with displayDateTime and
        // wrapped by the shared builder, and every other id returns null.
        return when (statusId) {
            "A05HNNN0" -> {
                val text = context.getString(
                    R.string.auc_my_order_escrow_highlight_status_text_a05hnnn0_seller,
                    displayDateTime,
                )
                AucEscrowStatusResolver.buildHighlightTextData(text)
            }
            else -> null
        }
    }
}
