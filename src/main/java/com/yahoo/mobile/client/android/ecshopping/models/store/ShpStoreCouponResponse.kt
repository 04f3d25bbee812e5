/*
 * Top-level wrapper whose myCoupons holds the store coupon list, possibly null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreCouponResponse(
    val myCoupons: ShpStoreCouponList?
)
