/*
 * Fetches hidden-acquirable coupons for a campaign and view code and emits the list.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCouponList>.collectHiddenAcquirableCoupon(
        campaignId: String,
        viewCode: String
) {
    val service = ShpShoppingApiClient.getInstance().mapiService
    // The non-null assertion makes a null response throw a NullPointerException instead of
    // emitting.
    emit(service.getCouponsV2(
            campaignId, null, null, null, null, null,
            "-viewOrder,+redeemEndTs", null, viewCode,
            "HIDDEN_ACQUIRABLE"
    )!!)
}
