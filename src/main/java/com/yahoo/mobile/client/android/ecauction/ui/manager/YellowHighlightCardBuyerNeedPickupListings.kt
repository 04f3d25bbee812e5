package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

/**
 * Asks the buyer to pick up the listings at the store. Text only, no button.
 */
class YellowHighlightCardBuyerNeedPickupListings(
    order: AucOrder, parent: ViewGroup, viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String
        get() = getString(R.string.auc_my_order_detail_action_pickup_listings)
}
