/*
 * Describes a chosen promotion product with its selected spec list and quantity; the nested
 * interface exposes price, image and per-spec purchase limits.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

interface ShpSelectedPromotionProduct {
    val product: ECPromotionProduct
    val selectedSpecList: List<Int>
    val quantity: Int

    interface ECPromotionProduct {
        val id: String
        val name: String
        val purchaseLimit: Int
        val currentPrice: Int
        val defaultImageUrl: String
        val specId: Int?
        fun getPurchaseLimit(specId: Int): Int
    }
}
