/*
 * Turns the "collection" entries into ECProduct objects, each stamped with its entry's store.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class ProductCollections(
        @JvmField var total: Int = 0,
        @SerializedName("collection")
        @JvmField val collections: List<ProductCollection>? = null) {

    // Products without an id are filled from the collection entry and marked offline
    val products: MutableList<ECProduct>
        get() = collections?.map { collection ->
            collection.let {
                // Edits go to the entry's own product, so reading products again repeats the same
                // writes.
                var product: ECProduct? = collection.product
                if (product == null) {
                    product = ECProduct()
                }
                if (product.productId == null) {
                    product.productId = collection.productId
                    product.productStatus = "Offline"
                }
                // The entry's store id and store always replace any values the product held.
                product.storeId = it.storeId
                product.store = collection.store
                product
            }
        }?.toMutableList() ?: mutableListOf<ECProduct>()
}
