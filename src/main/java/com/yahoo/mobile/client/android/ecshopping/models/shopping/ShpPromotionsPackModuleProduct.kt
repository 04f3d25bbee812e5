/*
 * Product in a promotion pack, with prices defaulting to zero and images grouped in nested lists.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpPromotionsPackModuleProduct(
    val id: String? = null,
    val currentPrice: Int = 0,
    val marketPrice: Int = 0,
    val imageSet: List<List<ShpPromotionsPackModuleImage>>? = null) {

    /**
     * The first one with valid url of imageSet.
     */
    val firstImageUrl: String? by lazy {
        // Flattens the groups in order and keeps the first non-empty url, giving null if imageSet
        // is null or no url qualifies; computed once on first access.
        imageSet
                ?.flatten()
                ?.firstOrNull { !it.url.isNullOrEmpty() }
                ?.url
    }
}
