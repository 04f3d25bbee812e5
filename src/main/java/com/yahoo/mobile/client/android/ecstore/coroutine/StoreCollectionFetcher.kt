/*
 * Removes a store from the user's store collection through ECStoreClient, then updates local state
 * and shows a result toast. The public suspend function makes the network call and passes its
 * Boolean result to the private completion step, which returns it unchanged as the call's result.
 * The completion step runs in the caller's dispatcher, and
 * ECDataStatusManager.notifyDataStatusChanged is marked @UiThread.
 */
package com.yahoo.mobile.client.android.ecstore.coroutine

import android.widget.Toast
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import kotlinx.coroutines.supervisorScope

/**
 * Removes the store from the store collection and updates the cached collections.
 * A missing store is reported as a failed removal.
 */
suspend fun deleteFromStoreCollection(store: ECStore?) = supervisorScope {
    // A null store skips the network call and counts as a failed removal.
    val isRequestSuccessful = store?.let {
        // A store with a null id is sent with an empty string instead.
        ECStoreClient.deleteStoreFromCollection(it.storeId.orEmpty())
    } ?: false
    deleteFromStoreCollectionComplete(store, isRequestSuccessful)
}

private fun deleteFromStoreCollectionComplete(
    store: ECStore?,
    isRequestSuccessful: Boolean,
): Boolean {
    store?.let {
        if (isRequestSuccessful) {
            // The favorite flag is cleared only on success, but the cache removal and notification
            // below run whenever the store is non-null.
            it.setIsFavorite(false)
        }
        // The wrapper only needs to carry the store id and store so it can act as the key for
        // removal from both caches.
        val storeCollection = StoreCollection(null, false, store.storeId, store, 0)
        ECDataCacheManager.collectionStores.removeData(storeCollection)
        ECDataCacheManager.collectionStoreIds.removeData(storeCollection)
        // Listeners registered under this store's collection list type and status id receive a
        // REMOVE event.
        ECDataStatusManager.notifyDataStatusChanged(ECDataStatusManager.DataChangeType.REMOVE, store)
    }
    // A toast is shown in every case, with the failure text for a null store.
    Toast.makeText(
        ECStoreApplication.getContext(),
        if (isRequestSuccessful) R.string.sto_error_remove_favorite_store_success else R.string.sto_error_remove_favorite_store_fail,
        Toast.LENGTH_SHORT).show()
    return isRequestSuccessful
}
