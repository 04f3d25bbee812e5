/*
 * Holds a coupon count together with a list of coupons that may be null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Coupons(
    @JvmField val total: Int = 0,
    @JvmField val ecoupon: List<Coupon>? = null
)
