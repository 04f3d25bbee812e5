/*
 * Yellow highlight card telling the buyer to finish a pending payment process. It is the only card
 * here that also supplies action button text and a button event. The notice depends on
 * ECOrderHelper.isNormalOrder. The button's event is EVENT_GO_GO_YAPEE_PAYMENT, and the body is a
 * single static info row.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper

class YellowHighlightCardBuyerNeedFinishYapeePaymentProcess(
        order: ECOrder,
        parent: ViewGroup,
        viewType: ECConstants.OrderViewType)
    : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String?
        get() {
        return getString(R.string.auc_my_order_detail_buyer_finish_yapee_payment_process_action)
    }

    /**
     * Normal orders get the standard notice; every other order gets the _cod variant.
     */
    override val noticeText: CharSequence?
        get() {
        return getString(
                if (ECOrderHelper.isNormalOrder(order))
                    R.string.auc_my_order_detail_buyer_finish_yapee_payment_process_notice
                else
                    R.string.auc_my_order_detail_buyer_finish_yapee_payment_process_notice_cod
        )
    }

    override val actionButtonText: String?
        get() {
        return getString(R.string.auc_my_order_detail_yapee_button_pay)
    }

    /**
     * Unlike the row-tap events in the other cards, the payload here is Unit rather than null.
     */
    override val actionButtonClickEvent: Pair<String, *>?
        get() {
        return Pair("EVENT_GO_GO_YAPEE_PAYMENT", Unit)
    }

    /**
     * Does not read order data, so it always returns exactly one view, rebuilt on each read.
     */
    override val yellowCardLayoutRows: List<View>
        get() =
            layoutInflater.inflate(R.layout.auc_listitem_my_order_detail_yellow_card_info, parent, false).apply {
                with(YellowCardInfoViewHolder(this)) {
                    infoTv.setText(R.string.auc_my_order_detail_buyer_finish_yapee_payment_process_info)
                }
            }.let {
                listOf(it)
            }

}
