/*
 * Supplies fixed texts and a fixed click event for a seller card asking that listings be taken
 * back. No getter reads the order, so every order gives the same output.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

class YellowHighlightCardSellerNeedTakeBackListings(
    order: AucOrder, parent: ViewGroup, viewType: ECConstants.OrderViewType
) : YellowHighlightCard(order, parent, viewType) {

    override val actionText: String
        get() {
        return getString(R.string.auc_my_order_detail_action_take_back)
    }

    override val actionButtonText: String
        get() {
        return getString(R.string.auc_my_order_detail_yellow_button_take_back)
    }

    override val actionButtonClickEvent: Pair<String, *>
        get() {
        // The event name alone tells the handler what to do; Unit only fills the pair's value
        // slot.
        return Pair("EVENT_SELLER_TAKE_BACK_LISTINGS", Unit)
    }
}
