/*
 * Exposes a coupon-list flow as a flow of default coupon lists by wrapping each collector in
 * DefaultCouponListCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DefaultCouponListFlow(
    private val upstream: Flow<ShpProductCouponList>
) : Flow<List<ShpCoupon>?> {
    override suspend fun collect(collector: FlowCollector<List<ShpCoupon>?>) {
        // Each call to collect runs upstream collection again, so every collector gets its own
        // mapped stream.
        upstream.collect(DefaultCouponListCollector(collector))
    }
}
