/*
 * Supplies the prompt, button text and click event for a seller card asking the seller to ship.
 * Orders for which ECOrderHelper.isVipSevenOrder is true get their own prompt and no button text.
 * The card's extra rows come from a YellowHighlightCardShippingInfo built on the same order,
 * parent and view type.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.util.ECOrderHelper

class YellowHighlightCardSellerNeedPerformShippingAction(
    order: AucOrder, parent: ViewGroup, viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String
        get() {
        if (ECOrderHelper.isVipSevenOrder(order)) {
            return getString(R.string.auc_my_order_detail_action_shipping_from_pc)
        }
        return getString(R.string.auc_my_order_detail_action_shipping)
    }

    override val actionButtonText: String?
        get() {
        if (ECOrderHelper.isVipSevenOrder(order)) {
            // A null here means these orders carry no button text; the base class decides how that
            // is shown.
            return null
        }
        return getString(R.string.auc_my_order_detail_yellow_button_shipping)
    }

    override val actionButtonClickEvent: Pair<String, *>
        get() {
        return Pair("EVENT_SELLER_SHIPPING_ACTION_PAGE", Unit)
    }

    override val yellowCardLayoutRows: List<View>
        get() {
        // A new helper is built on every read of this property, so the rows are rebuilt each time.
        val ecShippingInfoRowManager = YellowHighlightCardShippingInfo(order, parent, viewType)
        // This is assigned before cardLayoutRows is read, so the helper holds this card's
        // eventFlow when it builds its rows.
        ecShippingInfoRowManager.eventFlow = eventFlow
        return ecShippingInfoRowManager.cardLayoutRows
    }
}
