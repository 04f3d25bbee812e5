package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductCompareDdPresentSpecFactory {
    /**
     * Takes at most four suggested products and drops those without a default image, so fewer than
     * four URLs are possible.
     */
    fun create(product: MNCProduct): ProductCompareDdPresentSpec =
        ProductCompareDdPresentSpec(
            product.productSuggestion?.products?.take(4)
                ?.mapNotNull { it.getDefaultImageUrl() }
        )
}
