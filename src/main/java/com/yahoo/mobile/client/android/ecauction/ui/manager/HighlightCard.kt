/*
 * Base for order highlight cards built on BasicCard that also exposes the other party's ecid.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder

abstract class HighlightCard(
    val order: AucOrder,
    parent: ViewGroup,
    val viewType: ECConstants.OrderViewType,
) : BasicCard(parent), ActionInfoProvider {
    /**
     * In a buyer's view this is the seller's ecid; in a seller's view it is the buyer's.
     */
    val peerEcid = when(viewType) {
        ECConstants.OrderViewType.BUYER -> order.seller.ecid
        ECConstants.OrderViewType.SELLER -> order.buyer.ecid
    }
}
