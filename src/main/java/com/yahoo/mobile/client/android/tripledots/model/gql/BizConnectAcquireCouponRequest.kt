/*
 * Innermost, non-null coupon fields of the acquire-coupon request body.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectAcquireCouponRequest(
    val property: String,
    val region: String,
    val couponId: String
)
