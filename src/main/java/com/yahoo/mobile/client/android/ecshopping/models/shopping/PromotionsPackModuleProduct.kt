/*
 * Holds a product's id, integer prices and nested image lists.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class PromotionsPackModuleProduct(
    @JvmField val id: String? = null,
    @JvmField val currentPrice: Int = 0,
    @JvmField val marketPrice: Int = 0,
    @JvmField val imageSet: List<List<PromotionsPackModuleImage>>? = null
) {
    val firstImageUrl: String? by lazy {
        // Computed once on first access; it flattens the rows in order and returns the first
        // non-empty URL, else null.
        imageSet?.flatten()?.firstOrNull { !it.url.isNullOrEmpty() }?.url
    }
}
