/*
 * Loads the user's carts from the network client as collection items keyed by store id; adding and
 * removing items are not supported and throw IllegalStateException.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.models.Cart
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository

class StoCartCollectionRepository : CollectionRepository {
    override suspend fun preloadItems(): List<CollectionItem> {
        val itemStrings: List<Cart>? = ECStoreClient.getCarts().cart
        return itemStrings?.mapNotNull {
            // Carts without a storeId are skipped, and a null cart list yields an empty list.
            CollectionItem(it.storeId ?: return@mapNotNull null, it)
        } ?: listOf()
    }

    override suspend fun addItem(item: CollectionItem) {
        throw IllegalStateException("Unsupported operation")
    }

    override suspend fun batchRemoveItems(list: List<CollectionItem>) {
        throw IllegalStateException("Unsupported operation")
    }

    override suspend fun removeItem(item: CollectionItem) {
        throw IllegalStateException("Unsupported operation")
    }

}
