/*
 * Predicate that passes a coupon list only when its isAvailable flag is true.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList

internal object CouponAvailabilityFilter : (ECProductCouponList) -> Boolean {

    override fun invoke(couponList: ECProductCouponList): Boolean = couponList.isAvailable
}
