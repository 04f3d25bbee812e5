/*
 * Predicate that passes only non-null coupons.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon

internal object ReceivedCouponFilter : (ECCoupon?) -> Boolean {

    override fun invoke(coupon: ECCoupon?): Boolean = coupon != null
}
