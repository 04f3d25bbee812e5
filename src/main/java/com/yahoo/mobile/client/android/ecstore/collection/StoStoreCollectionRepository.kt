/*
 * Backs a collection repository with store-collection network calls, keying each item by its store
 * id. Preload turns the server's collection into items, while add and remove call the client for
 * one store at a time. Every failure is thrown as an exception rather than returned. When an add
 * fails because the collection is full, a dedicated limit exception is thrown so callers can tell
 * it apart.
 */
package com.yahoo.mobile.client.android.ecstore.collection

import com.yahoo.mobile.client.android.ecstore.exception.StoCollectionLimitException
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionRepository

internal class StoStoreCollectionRepository : CollectionRepository {

    override suspend fun preloadItems(): List<CollectionItem> {
        // A null response counts as a failure and is thrown, so callers never receive an empty
        // list for a failed load.
        val collection = ECStoreClient.getStoreCollectionsLite()
            ?: error("Failed to preload store collection")
        return collection.collections.orEmpty().mapNotNull {
            // Entries without a store id are dropped instead of failing the whole preload.
            val id = it.storeId ?: return@mapNotNull null
            val item = ECStore(id)
            CollectionItem(id, item)
        }
    }

    override suspend fun addItem(item: CollectionItem) {
        // There are three outcomes: a null response throws, a response that is not ok throws, and
        // an ok response returns normally.
        ECStoreClient.insertStoreIntoCollection(item.id)?.let {
            if (!it.isOk) {
                val result = it.response?.result
                val firstError = result?.errorList?.errors?.firstOrNull()

                // 10301: the store collection has reached its limit
                if (firstError?.errorCode == 10301) {
                    throw StoCollectionLimitException()
                } else {
                    error("Failed to add item to store collection")
                }
            }
        } ?: error("Failed to add item to store collection")
    }

    override suspend fun removeItem(item: CollectionItem) {
        val isSuccess = ECStoreClient.deleteStoreFromCollection(item.id)
        if (!isSuccess) {
            error("Failed to remove item from store collection")
        }
    }

    /**
     * This always throws, whatever the list holds, even when it is empty.
     */
    override suspend fun batchRemoveItems(items: List<CollectionItem>) {
        error("Unsupported operation")
    }
}
