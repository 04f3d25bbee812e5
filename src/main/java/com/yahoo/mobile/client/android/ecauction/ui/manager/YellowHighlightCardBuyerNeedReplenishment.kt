/*
 * A yellow highlight card for an order whose buyer must replenish. It gives its parent
 * YellowHighlightCard a fixed action text and a fixed button label, both from string resources.
 * Its button click event is keyed by OrderDetailLayoutManager.BUYER_REPLENISHMENT.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

/**
 * Fixed texts. The button sends EVENT_BUYER_REPLENISHMENT with Unit as its payload.
 */
class YellowHighlightCardBuyerNeedReplenishment(
    order: AucOrder, parent: ViewGroup, viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String
        get() = getString(R.string.auc_my_order_detail_action_replenishment)

    override val actionButtonText: String
        get() = getString(R.string.auc_my_order_detail_yellow_button_replenishment)

    /**
     * Unit stands as the payload, so this event carries nothing beyond its key.
     */
    override val actionButtonClickEvent: Pair<String, *>
        get() = Pair(OrderDetailLayoutManager.BUYER_REPLENISHMENT, Unit)
}
