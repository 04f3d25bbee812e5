package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard

/**
 * Order escrow information which includes escrow status text and highlighted text for order card UI.
 */
interface AucEscrowInformation {

    /**
     * The main escrow status description for UI
     */
    val escrowStatusText: String?

    /**
     * The sub escrow status description for UI
     */
    val escrowSubStatusText: String?

    /**
     * Highlighted escrow information for UI
     */
    val escrowHighlightText: EscrowCard.HighlightTextData?

    companion object {
        /**
         * Return [AucEscrowInformation] from [order], and the information is for buyer or seller view which is determined by [viewType].
         */
        fun from(order: AucOrder, viewType: ECConstants.OrderViewType): AucEscrowInformation {
            // This when has no else branch, so adding a view type stops compilation until it gets
            // a branch here.
            return when (viewType) {
                ECConstants.OrderViewType.BUYER -> AucBuyerEscrowInformation(order)
                ECConstants.OrderViewType.SELLER -> AucSellerEscrowInformation(order)
            }
        }
    }
}
