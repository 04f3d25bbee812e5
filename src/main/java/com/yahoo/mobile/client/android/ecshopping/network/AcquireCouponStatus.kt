/*
 * Calls the coupon service's acquire endpoint with the signed-in account's full cookies, the
 * campaign ID and the view code, and emits the returned status unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus

import kotlinx.coroutines.flow.FlowCollector

/**
 * Acquires the coupon of [campaignId] for [viewCode] and emits the returned status.
 */
internal suspend fun FlowCollector<ShpAcquireCouponStatus>.acquireCouponStatus(
    campaignId: String,
    viewCode: String,
) {
    val couponService = ShpShoppingApiClient.getInstance().couponAPIService
    val result = couponService.acquireCoupon(
        ShpAccountManager.getInstance().fullCookies,
        campaignId,
        viewCode,
    )
    emit(result)
}
