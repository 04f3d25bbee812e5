/*
 * Converts each similar-product search result into a ShpItemPageSimilarProducts holder and emits
 * it downstream, filling the full product list, a preview of at most four, and a see-more flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.flow.FlowCollector

internal class LoadSimilarProductMapCollector(
    private val collector: FlowCollector<ShpItemPageSimilarProducts>
) : FlowCollector<MNCPrismResult>{
    override suspend fun emit(value: MNCPrismResult) {
        value.products.let{ products ->
            ShpItemPageSimilarProducts()
                .also {
                    // With no products the holder is emitted without any of its fields being set
                    // here.
                    if(products.isNotEmpty()){
                        products
                        .forEach { product ->
                            val similarProduct = ShpItemPageSimilarProduct.from(product)
                            it.products.add(ShpItemPageSimilarProduct.from(product))
                            // Only the first four products are kept for the preview
                            if(it.firstFewProducts.size < 4) it.firstFewProducts.add(similarProduct)
                        }
                        // Example: six products give a four-item preview and shouldShowSeeMore
                        // true, while exactly four give the same preview and false.
                        it.shouldShowSeeMore = products.size > 4
                    }
                }.run{
                    collector.emit(this)
                }
        }
    }
}
