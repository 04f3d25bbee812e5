/*
 * Gives a coupon flow that drops invalid coupons by wrapping each collector in
 * ValidCouponCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter upstream coupons to emit only valid coupons.
 */
internal class ValidCouponFlow(
    private val upstream: Flow<ShpCoupon>
) : Flow<ShpCoupon> {
    override suspend fun collect(collector: FlowCollector<ShpCoupon>) {
        // Each collect call re-collects upstream, and the wrapper filters that collector's values.
        upstream.collect(ValidCouponCollector(collector))
    }
}
