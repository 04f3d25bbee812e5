/*
 * Pairs a coupon with the user's status for it; both are optional.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectUserCoupon(
    val status: BizConnectUserCouponStatus? = null,
    val coupon: BizConnectCoupon? = null,
)
