/*
 * Callback the coupon repositories invoke when a page request throws.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.repository

interface ShpOnLoadCouponFailureListener {
    fun onLoadingCouponFailed()
}
