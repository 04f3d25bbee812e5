/*
 * Callbacks an adapter uses to request coupon loading and report item clicks.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.adapter

interface ShpCouponListDelegate {
    fun loadCoupons()

    fun onCouponItemClicked(position: Int)
}
