/*
 * Turns each MNCPrismResult into a similar-products section and emits it downstream, showing at
 * most four products plus a see-more flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult
import kotlinx.coroutines.flow.FlowCollector

internal class ShpItemPageComboPackUseCaseSimilarProductCollector(
    private val collector: FlowCollector<ShpItemPageSimilarProducts>
) : FlowCollector<MNCPrismResult> {
    override suspend fun emit(value: MNCPrismResult) {
        val similarProducts = ShpItemPageSimilarProducts()
        value.products.let { productList ->
            if (productList.isNotEmpty()) {
                // The sequence is lazy, so take(4) stops mapping after the fourth product and the
                // later products are never converted.
                productList.asSequence()
                    .map {
                        ShpItemPageSimilarProduct.from(it)
                    }
                    .take(4)
                    .forEach {
                        similarProducts.products.add(it)
                    }
                // For example, 6 products give 4 shown and true, while exactly 4 products give
                // false.
                similarProducts.shouldShowSeeMore = productList.size > 4
            }
        }
        collector.emit(similarProducts)
    }
}
