package com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee

/**
 * Response of a price comparison search. Every field may be missing from the JSON.
 */
data class FeebeeSearchResult(
    val title: String? = null,
    val image: String? = null,
    val minPrice: String? = null,
    val maxPrice: String? = null,
    val productCount: Int? = null,
    val generalProductTotalCount: Int? = null,
    val products: List<FeebeeProduct>? = null,
    val providerStatistics: List<FeebeeProviderStatistic>? = null,
    val priceRanges: List<FeebeePriceRange>? = null
)

/**
 * Number of matching products one provider has.
 */
data class FeebeeProviderStatistic(
    val id: String,
    val name: String,
    val productCount: Int = 0
)

/**
 * Bounds of a price range as sent by the server, as text.
 */
data class FeebeePriceRange(
    val minPrice: String? = null,
    val maxPrice: String? = null
)
