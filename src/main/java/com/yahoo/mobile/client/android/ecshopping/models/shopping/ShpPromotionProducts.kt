/*
 * Holds one page of promotion products read from JSON, with paging and price fields. It reduces
 * every product's status list to a single status for the whole page.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

class ShpPromotionProducts(
    val nextOffset: Int? = null,
    val resultsTotal: Int = 0,
    val currentPrice: String? = null,
    val marketPrice: String? = null,
    val availableDeliveries: List<ShpPurchaseLimit>? = null,
    @SerializedName(value = "products", alternate = ["promotionProductBundles"])
    val products: List<ShpPromotionProduct> = ArrayList()
) {
    companion object {
        /**
         * Shared empty instance with a zero total, a null offset and no products, so
         * getFinalStatus on it returns DISABLE.
         */
        val NOT_FOUND = ShpPromotionProducts()
    }

    // The lowest-ordered status over all products wins; no products means DISABLE.
    fun getFinalStatus(): ShpPromotionProductStatus {
        // Starts at CART_BUY, the last constant, so any status seen can only lower it. Products
        // with no statuses leave it unchanged. Example: statuses [CART_BUY, OUT_OF_STOCK] and
        // [OUTDATED] give OUTDATED, since OUTDATED has ordinal 1.
        var finalStatus = ShpPromotionProductStatus.CART_BUY
        if (products.isNotEmpty()) {
            for (product in products) {
                if (!product.status.isNullOrEmpty()) {
                    product.status?.forEach { status ->
                        if (finalStatus > status) {
                            finalStatus = status
                        }
                    }
                }
            }
        } else {
            finalStatus = ShpPromotionProductStatus.DISABLE
        }
        return finalStatus
    }
}
