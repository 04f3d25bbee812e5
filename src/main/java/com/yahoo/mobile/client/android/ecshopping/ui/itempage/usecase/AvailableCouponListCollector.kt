package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter upstream coupon list flow to emit only available coupon list.
 */
internal class AvailableCouponListCollector(
    private val downstream: FlowCollector<ShpProductCouponList>
) : FlowCollector<ShpProductCouponList> {
    override suspend fun emit(value: ShpProductCouponList) {
        // Lists that are not available are dropped without any signal; downstream receives nothing
        // for them, not an empty list.
        if (value.isAvailable) {
            downstream.emit(value)
        }
    }
}
