/*
 * Reads a coupon list's default coupons. The result may be null, and its type matches what
 * CouponObservableFlattener accepts.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList

internal object DefaultCouponListMapper : (ECProductCouponList) -> List<ECCoupon>? {

    override fun invoke(couponList: ECProductCouponList): List<ECCoupon>? = couponList.defaultCouponList
}
