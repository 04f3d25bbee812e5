package com.yahoo.mobile.client.android.monocle.model

/**
 * Coupon kinds as named by the search API; unknown names map to None and such coupons are dropped.
 */
enum class MNCCouponType(val value: String) {
    None(""),
    Shipping("shipping"),
    Seller("seller"),
    SellerCustomCategory("seller_custom_category"),
    ;

    companion object {
        @JvmStatic
        fun fromValue(value: String?): MNCCouponType =
            values().firstOrNull { it != None && it.value.equals(value, ignoreCase = true) } ?: None
    }
}
