/*
 * Adapts a downstream collector so that each upstream value becomes exactly one
 * ShpItemPageRecommendProducts, built from its ccode and products and forwarded in arrival order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageRecommendProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

import kotlinx.coroutines.flow.FlowCollector

class RecommendProductMapCollector<T>(
    private val collector: FlowCollector<ShpItemPageRecommendProducts>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast throws ClassCastException for any value that is not an
        // MNCPrismResult, and that exception propagates to whoever collects the upstream.
        val result = (value as MNCPrismResult)
        collector.emit(
            ShpItemPageRecommendProducts(
                result.ccode,
                result.products)
        )
    }
}
