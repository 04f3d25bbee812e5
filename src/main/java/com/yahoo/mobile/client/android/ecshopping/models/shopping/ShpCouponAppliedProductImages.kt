/*
 * Mutable holder that pairs a coupon id with a list of image URLs, and both fields start as null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpCouponAppliedProductImages {
    var couponId: String? = null
    var urls: List<String>? = null
}
