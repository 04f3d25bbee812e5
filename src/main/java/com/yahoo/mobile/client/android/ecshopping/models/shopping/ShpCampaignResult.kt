/*
 * Pairs an optional usage-right campaign with an optional redeem result, both null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCampaignResult(
    val usageRightCampaign: ShpUsageRightCampaign? = null,
    val redeemResult: ShpRedeemResult? = null
)
