/*
 * Pairs a list of coupon items with its pagination, and either may be null.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class DiscoverBizConnectCouponResult(
    val items: List<DiscoverBizConnectCoupon>? = null,
    val pagination: TDSPagination? = null
)
