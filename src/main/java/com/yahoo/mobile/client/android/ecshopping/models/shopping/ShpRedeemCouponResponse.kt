/*
 * Unwraps a redemption reply by walking nested nullable results; any missing link yields a null
 * coupon or an UNKNOWN status.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpRedeemCouponResponse (
    val campaignResult: ShpCampaignResult? = null
) {
    fun getCoupon() : ShpCoupon? =
        campaignResult?.usageRightCampaign?.redeemUsageRight?.coupon

    fun getRedeemResultStatus() : ShpRedeemStatuses =
        campaignResult?.redeemResult?.getFirstRedeemStatuses() ?: ShpRedeemStatuses.UNKNOWN
}
