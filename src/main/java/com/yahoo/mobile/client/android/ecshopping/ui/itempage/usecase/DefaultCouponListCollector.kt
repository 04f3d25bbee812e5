/*
 * Turns each coupon list from upstream into its default coupon list and hands that to the wrapped
 * downstream collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits default coupons from coupon list.
 */
internal class DefaultCouponListCollector(
    private val downstream: FlowCollector<List<ShpCoupon>?>
) : FlowCollector<ShpProductCouponList> {
    override suspend fun emit(value: ShpProductCouponList) {
        // Every upstream value yields exactly one downstream emission; nothing is skipped here.
        downstream.emit(value.defaultCouponList)
    }
}
