/*
 * Outer envelope around a coupon page; result stays null when absent.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectCouponResultData(
    val result: BizConnectCouponResult? = null
)
