/*
 * Carries two independent nullable campaign lists: applied ones and redeem-point ones.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpRedeemPointCampaignsResult (
    val appliedRedeemPointCampaigns: List<ShpAppliedRedeemPointCampaign>? = null,
    val redeemPointCampaigns: List<ShpRedeemPointCampaign>? = null
)
