/*
 * Reports a user's coupon statuses with a message and status, each possibly null.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlDynamicCouponStatusResult(
    val userId: String? = null,
    val coupons: List<GqlDynamicCouponStatus>? = null,
    val message: String? = null,
    val status: String? = null
)
