/*
 * Backs the product collection with the wish list kept through ShpShoppingClient.instance. Adding
 * and removing send only the item's id, and a result that is not ok becomes a
 * ShpProductCollectionException. Preloading fetches fresh wish list product ids and wraps each one
 * as a CollectionItem. Batch removal is not supported and always throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecshopping.collection

import com.yahoo.mobile.client.android.ecshopping.exception.ShpProductCollectionException
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository

internal class ShpProductCollectionRepository : CollectionRepository {
    @Throws(ShpProductCollectionException::class)
    override suspend fun addItem(item: CollectionItem) {
        val result = ShpShoppingClient.instance.addProductToWishList(item.id)
        if (!result.isOk) {
            throw ShpProductCollectionException(result)
        }
    }

    @Throws(IllegalStateException::class)
    override suspend fun batchRemoveItems(items: List<CollectionItem>) {
        error("Unsupported operation")
    }

    @Throws(IllegalStateException::class)
    override suspend fun preloadItems(): List<CollectionItem> {
        // A null id list means the fetch failed, so preload throws; an empty list yields an empty
        // collection.
        val wishlistProductIds = ShpShoppingClient.instance.getFreshWishlistProductIds()
            ?: throw IllegalStateException("Failed to preload product collection")

        return wishlistProductIds.map {
            // The product id is used as both the item's id and its data.
            CollectionItem(it, it)
        }
    }

    @Throws(ShpProductCollectionException::class)
    override suspend fun removeItem(item: CollectionItem) {
        val result = ShpShoppingClient.instance.removeProductFromWishList(item.id)
        if (!result.isOk) {
            throw ShpProductCollectionException(result)
        }
    }
}
