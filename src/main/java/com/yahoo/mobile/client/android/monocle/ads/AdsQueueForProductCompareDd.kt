/*
 * Queues one product-comparison placeholder from the search result's recommended products, but
 * only when enough of them are usable.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class AdsQueueForProductCompareDd(searchResult: MNCSearchResult) : BaseAdsQueue() {
    init {
        // Only products with a non-empty id and a default image count, and at most the first five
        // of them are kept.
        val products = searchResult.recommendedProducts
            .filter { it.id.isNotEmpty() && !it.getDefaultImageUrl().isNullOrEmpty() }
            .take(5)
        // Two usable products queue nothing, while three to five are wrapped together in one
        // suggestion.
        if (products.size >= 3) {
            plusAssign(
                MNCProduct.Builder()
                    .setId("product_compare_dd")
                    .setProductSuggestion(MNCProductSuggestion(4, products))
                    .build()
            )
        }
    }
}
