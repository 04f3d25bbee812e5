/*
 * Pairs one page of coupons with its pagination data; either may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class BizConnectCouponResult(
    val coupons: List<BizConnectCoupon>? = null,
    val pagination: TDSPagination? = null
)
