/*
 * Outer envelope whose result holds the acquire-status list; each level is nullable.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectCouponAcquireStatusResultData(
    val result: BizConnectCouponAcquireStatusResult? = null
)
