/*
 * Converts a similar-products result into the full product list, a preview of at most four
 * products, and a see-more flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

internal object SimilarProductMapper : (MNCPrismResult) -> ItemPageSimilarProducts {

    override fun invoke(it: MNCPrismResult): ItemPageSimilarProducts {
        val products = it.products
        return ItemPageSimilarProducts().apply {
            // An empty result returns the object with its default values.
            if (!products.isEmpty()) {
                products.forEach {
                    val similarProductItem = ItemPageSimilarProduct.from(it)
                    this.products.add(ItemPageSimilarProduct.from(it))
                    // Only the first four products go into the preview.
                    if (this.firstFewProducts.size < 4) this.firstFewProducts.add(similarProductItem)
                }
                // With 5 products the preview holds 4 and the flag is true. With exactly 4 the
                // flag stays false.
                this.shouldShowSeeMore = products.size > 4
            }
        }
    }
}
