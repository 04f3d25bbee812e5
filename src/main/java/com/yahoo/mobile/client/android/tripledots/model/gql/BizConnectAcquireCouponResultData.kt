/*
 * Acquire-coupon response holder whose result defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectAcquireCouponResultData(
    val result: BizConnectCouponAcquireStatus? = null
)
