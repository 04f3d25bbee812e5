package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

/**
 * Yellow card for an order paid by ATM transfer through EasyPay. Shows the bank, account, amount and due-time rows of [YellowHighlightCardBuyer101Atm].
 */
class YellowHighlightCardBuyer101EasyPayAtm(
    order: AucOrder,
    parent: ViewGroup,
    viewType: ECConstants.OrderViewType
) : YellowHighlightCardBuyer101Atm(order, parent, viewType) {

    override val actionText: String
        get() = getString(R.string.auc_my_order_detail_atm_action)

    override val noticeText: CharSequence
        get() = getString(R.string.auc_my_order_detail_atm_notice)
}
