/*
 * Wraps the per-coupon acquire statuses; the list may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectCouponAcquireStatusResult(
    val statuses: List<BizConnectCouponAcquireStatus>? = null
)
