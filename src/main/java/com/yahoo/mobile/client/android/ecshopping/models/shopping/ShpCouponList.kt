/*
 * Holds a page of coupons with paging counters, and every value defaults to empty or zero.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

data class ShpCouponList(
        val coupons: List<ShpCoupon> = ArrayList(),
        val nextOffset: Int = 0,
        val resultsTotal: Int = 0
) : GsonDataModel() {
        /**
         * Returns true only if at least one coupon is a supplier coupon, so an empty list gives
         * false.
         */
        fun isContainSupplierCoupon(): Boolean {
                return coupons.any { it.isSupplierCoupon() }
        }

        companion object {
                /**
                 * Shared empty instance with no coupons and both counters at 0.
                 */
                val EMPTY = ShpCouponList()
        }
}
