/*
 * A singleton (ShpRedeemPointCampaign) -> Unit whose invoke ignores the campaign and returns
 * without side effects.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaign

internal object ShpSpecialOffersRedeemPointCampaignNoOp : (ShpRedeemPointCampaign) -> Unit {
    override fun invoke(campaign: ShpRedeemPointCampaign) {
    }
}
