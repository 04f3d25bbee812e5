/*
 * Maps integer coupon-type codes to shopping and store coupons.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums

enum class ShpCouponType(val value: Int) {
    SHOPPING(value = 0),
    STORE(value = 1);

    companion object {
        /**
         * Returns null when no entry has inputValue.
         */
        fun lookUpCouponType(inputValue: Int): ShpCouponType? =
            entries.find { it.value == inputValue }
    }
}
