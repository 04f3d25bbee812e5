package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole

/**
 * Order status texts for one side of the trade, built per buyer or seller view.
 */
interface AucOrderInformation {

    val statusText: String

    val subStatusText: String

    /**
     * The escrow status description for UI
     */
    val escrowStatusText: String?

    /**
     * The sub escrow status description for UI
     */
    val escrowSubStatusText: String?

    companion object {
        /**
         * Return [AucOrderInformation] from [order], and the information is for buyer or seller view which is determined by [viewType].
         */
        fun from(order: AucOrder, viewType: ECConstants.OrderViewType): AucOrderInformation {
            return when (viewType) {
                ECConstants.OrderViewType.BUYER -> AucBuyerOrderInformation(order)
                ECConstants.OrderViewType.SELLER -> AucSellerOrderInformation(order)
            }
        }

        // Unlike the view-type overload, any role other than buyer or seller throws
        // IllegalStateException through error().
        fun from(order: AucOrder, userRole: AucUserRole): AucOrderInformation {
            return when (userRole) {
                AucUserRole.BUYER -> AucBuyerOrderInformation(order)
                AucUserRole.SELLER -> AucSellerOrderInformation(order)
                else -> error("Unsupported user role: $userRole")
            }
        }
    }
}
