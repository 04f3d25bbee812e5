package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter upstream coupon list flow to emit only available coupon list.
 */
internal class AvailableCouponListFlow(
    private val upstream: Flow<ShpProductCouponList>
) : Flow<ShpProductCouponList> {
    /**
     * Each collect wraps a fresh upstream collection in a new filter, so separate collectors never
     * share state.
     */
    override suspend fun collect(collector: FlowCollector<ShpProductCouponList>) {
        upstream.collect(AvailableCouponListCollector(collector))
    }
}
