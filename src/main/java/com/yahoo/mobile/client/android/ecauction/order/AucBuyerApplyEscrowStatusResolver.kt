/*
 * Supplies the buyer's highlight text for apply-category escrow statuses, reusing the default
 * apply resolver and overriding only the highlight.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.order.AucEscrowStatusResolver.Companion.buildHighlightTextData

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

class AucBuyerApplyEscrowStatusResolver(statusId: String?) : AucDefaultApplyEscrowStatusResolver(statusId) {

    override fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData? {
        // The same text is returned for every status ID, and displayDateTime is ignored.
        return buildHighlightTextData(context.getString(R.string.auc_my_order_escrow_highlight_status_text_a04hnnn0_buyer))
    }
}
