/*
 * Adapts a downstream collector of product lists so that it can receive whole promotion-products
 * results.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts

import kotlinx.coroutines.flow.FlowCollector

internal class IncreaseQuantityProductsCollector<T>(
    private val collector: FlowCollector<List<ShpPromotionProduct>>
) : FlowCollector<ShpPromotionProducts> {
    override suspend fun emit(value: ShpPromotionProducts) {
        // Only the products list is passed on; the other fields of each result are dropped.
        collector.emit(value.products)
    }
}
