/*
 * Middle wrapper that places the coupon request under a data key.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectAcquireCouponRequestData(
    val data: BizConnectAcquireCouponRequest
)
