/*
 * Holds a mutable list of coupon applied-product image sets, which stays null until it is
 * assigned.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponAppliedProductImages

class ShpCouponImages {
    var couponImages: MutableList<ShpCouponAppliedProductImages>? = null
}
