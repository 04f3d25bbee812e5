/*
 * Lets only coupons with a non-empty title and a redeem end time reach the downstream collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter upstream coupons to emit only valid coupons.
 */
internal class ValidCouponCollector(
    private val downstream: FlowCollector<ShpCoupon>
) : FlowCollector<ShpCoupon> {
    override suspend fun emit(value: ShpCoupon) {
        // Both checks must pass, and a title made only of spaces still passes because
        // isNullOrEmpty rejects just null and "".
        if (!value.title.isNullOrEmpty() && value.redeemEndTime != null) {
            downstream.emit(value)
        }
    }
}
