/*
 * Holds promotion products along with totals, prices and delivery limits, and reduces every
 * product's status list to a single status; Gson fills products from either "products" or
 * "promotionProductBundles".
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils

class PromotionProducts(
    @JvmField val nextOffset: Int? = null,
    @JvmField val resultsTotal: Int = 0,
    @JvmField val currentPrice: String? = null,
    @JvmField val marketPrice: String? = null,
    @JvmField val availableDeliveries: List<PurchaseLimit?>? = null,
    @JvmField @SerializedName(value = "products", alternate = ["promotionProductBundles"]) val products: List<PromotionProduct> = ArrayList()
) {
    /**
     * NOT_FOUND is one shared instance with no products, so its finalStatus is DISABLE.
     */
    companion object {
        @JvmField
        val NOT_FOUND = PromotionProducts()
    }

    // check each sku status in the promotion and keep the one ordered first
    val finalStatus: PromotionProductStatus
        get() {
            // Enum comparison follows declaration order, so the earliest-declared status wins, and
            // a status declared after CART_BUY can never be returned.
            var finalStatus = PromotionProductStatus.CART_BUY
            // An empty products list yields DISABLE rather than CART_BUY.
            if (ArrayUtils.isNotEmpty(products)) {
                for (product in products) {
                    if (ArrayUtils.isEmpty(product.status)) {
                        continue
                    }
                    for (status in product.status) {
                        // Null statuses are skipped, so a product whose statuses are all null
                        // leaves the result unchanged.
                        if (status != null && finalStatus > status) {
                            finalStatus = status
                        }
                    }
                }
            } else {
                // for the promotion whose products list is empty
                finalStatus = PromotionProductStatus.DISABLE
            }
            return finalStatus
        }
}
