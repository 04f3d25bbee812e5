/*
 * Turns a possibly null coupon list into a flow of its coupons, and null gives an empty flow that
 * emits nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

private fun List<ShpCoupon>?.asFlow(): Flow<ShpCoupon> {
    val couponList: List<ShpCoupon> = this ?: emptyList()
    return couponList.asFlow()
}
