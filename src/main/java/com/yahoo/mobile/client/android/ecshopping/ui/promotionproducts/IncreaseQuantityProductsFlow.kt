/*
 * Maps a flow of promotion-products results to a flow of their product lists by wrapping each
 * collector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper for taking [ShpPromotionProducts] flow and returning a flow of [ShpPromotionProduct] lists
 */
private class IncreaseQuantityProductsFlow(
    private val flow: Flow<ShpPromotionProducts>
) : Flow<List<ShpPromotionProduct>> {
    /**
     * The upstream is collected again on every collect call, so each collector triggers its own
     * upstream collection.
     */
    override suspend fun collect(collector: FlowCollector<List<ShpPromotionProduct>>) {
        flow.collect(IncreaseQuantityProductsCollector<Any>(collector))
    }
}
