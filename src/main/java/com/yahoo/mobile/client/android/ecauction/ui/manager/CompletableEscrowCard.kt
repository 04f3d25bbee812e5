/*
 * Escrow card variant whose action is completing the current order.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

@StabilityInferred(parameters = 0)
class CompletableEscrowCard(
    order: AucOrder,
    viewType: ECConstants.OrderViewType,
    parent: ViewGroup
) : EscrowCard(
    order,
    viewType,
    parent
) {

    /**
     * Pairs the button label resource with the event name EVENT_COMPLETE_CURRENT_ORDER, replacing
     * the actionEvent declared in EscrowCard.
     */
    override val actionEvent: Pair<Int, String> =
        Pair(
            R.string.auc_order_action_escrow_complete_order,
            "EVENT_COMPLETE_CURRENT_ORDER"
        )
}
