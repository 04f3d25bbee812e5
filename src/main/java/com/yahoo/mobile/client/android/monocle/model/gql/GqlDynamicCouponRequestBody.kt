/*
 * Carries a product id and a crumb for a dynamic coupon request; neither may be null.
 */
package com.yahoo.mobile.client.android.monocle.model.gql

data class GqlDynamicCouponRequestBody(val productId: String,
                                       val crumb: String)
