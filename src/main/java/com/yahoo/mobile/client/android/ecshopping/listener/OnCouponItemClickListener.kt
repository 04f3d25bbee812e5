/*
 * Coupon list callbacks by position; onCouponItemClick has an empty default, so only
 * onAcquireActionClick must be implemented.
 */
package com.yahoo.mobile.client.android.ecshopping.listener

interface OnCouponItemClickListener {
    fun onCouponItemClick(position: Int) {}
    fun onAcquireActionClick(position: Int)
}
