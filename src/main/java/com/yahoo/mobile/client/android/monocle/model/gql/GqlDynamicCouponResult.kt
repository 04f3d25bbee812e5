/*
 * Carries one dynamic-coupon acquisition reply; every field is nullable and defaults to null.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlDynamicCouponResult(
    val userId: String? = null,
    val pollingHints: List<Int>? = null,
    val message: String? = null,
    val status: String? = null
)
