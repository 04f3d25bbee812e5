/*
 * Wraps an optional usage right to redeem, which defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpUsageRightCampaign(
    val redeemUsageRight: ShpRedeemUsageRight? = null,
)
