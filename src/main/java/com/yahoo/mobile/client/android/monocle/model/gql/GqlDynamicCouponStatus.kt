/*
 * Describes one product's coupon, with its given status, campaign and title, all optional.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlDynamicCouponStatus(
    val productId: String? = null,
    val couponGivenStatus: GqlCouponGivenStatus? = null,
    val campaignId: String? = null,
    val couponTitle: String? = null
)
