/*
 * Fetches acquirable coupons from the shopping API for one page, given by offset and limit, and
 * emits the list as a single value.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpShoppingMapiService
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCouponList>.fetchAcquirableCoupons(
    apiService: ShpShoppingMapiService,
    couponStatus: String?,
    offset: Int,
    limit: Int
) {

    // For example, tags [a, b] join to "a,b".
    val exps = ShpShoppingClient.TAGS.joinToString(",")

    // The !! throws a NullPointerException if the service returns null, so the flow fails instead
    // of emitting null.
    emit(
        apiService.getCouponsV2(
            null,
            "ALL",
            exps,
            couponStatus,
            offset,
            limit,
            "-viewOrder,+redeemEndTs",
            null,
            null,
            "ACQUIRABLE"
        )!!
    )
}
