/*
 * Maps integer coupon-mode codes to the unused and used states.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums

enum class ShpCouponMode(val value: Int) {
    UNUSED(value = 0),
    USED(value = 1);

    companion object {
        /**
         * Returns null when no entry has inputValue.
         */
        fun lookUpCouponMode(inputValue: Int): ShpCouponMode? =
            entries.find { it.value == inputValue }
    }
}
