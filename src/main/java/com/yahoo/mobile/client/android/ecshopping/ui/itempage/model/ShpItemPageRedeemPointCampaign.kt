/*
 * Wraps a redeem point campaigns result, with a mutable flag recording whether its event has been
 * displayed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaignsResult

data class ShpItemPageRedeemPointCampaign(
    val redeemPointCampaignsResult: ShpRedeemPointCampaignsResult,
    var hasRedeemPointEventDisplayed : Boolean = false
) {

    /**
     * Zero when the campaign list is null, as well as when it is empty.
     */
    val eventCounts: Int
        get() = redeemPointCampaignsResult.redeemPointCampaigns?.size ?: 0

    /**
     * True only for a non-null, non-empty list, which matches eventCounts being greater than zero.
     */
    fun hasRedeemPointCampaign(): Boolean {
        redeemPointCampaignsResult.redeemPointCampaigns?.let {
            return it.isNotEmpty()
        }
        return false
    }

    companion object {
        fun fromDataModel(dataModel: ShpRedeemPointCampaignsResult): ShpItemPageRedeemPointCampaign =
            ShpItemPageRedeemPointCampaign(dataModel)
    }
}
