/*
 * Holds a count of e-coupons, which defaults to zero when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class MyCoupon(
    @JvmField
    val ecouponCount: Int = 0
)
