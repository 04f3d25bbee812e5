/*
 * Pairs an acquire-coupon item with the coupon view status shown for it.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import com.yahoo.mobile.client.android.ecshopping.ui.ShpCouponView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem

/**
 * couponViewState is a var and part of equals and hashCode, so changing it changes both.
 */
data class ShpAcquireCoupon(
    val acquireCouponItem: ShpAcquireCouponItem,
    var couponViewState: ShpCouponView.Status,
)
