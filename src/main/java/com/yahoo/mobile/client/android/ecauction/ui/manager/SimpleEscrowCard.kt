/*
 * An escrow card whose single action pairs the view-detail label resource with the event name that
 * opens the escrow page.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup

import androidx.core.util.Pair

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

class SimpleEscrowCard(order: AucOrder, viewType: ECConstants.OrderViewType, parent: ViewGroup) : EscrowCard(order, viewType, parent) {

    override val actionEvent = Pair(
        R.string.auc_order_action_escrow_view_detail,
        "EVENT_GO_TO_ESCROW_PAGE"
    )
}
