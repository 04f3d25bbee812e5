/*
 * One page of user coupons with pagination; both fields default to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class BizConnectUserCouponResult(
    val userCoupons: List<BizConnectUserCoupon>? = null,
    val pagination: TDSPagination? = null,
)
