/*
 * Adds a store to the user's collection on the server. On success, onPostExecute marks the store
 * as a favorite, inserts one StoreCollection wrapping it into both store collection caches and
 * broadcasts an INSERT change. doInBackground keeps the store in a weak reference; if it has been
 * collected, the caches are left alone but the toast still appears. Every outcome ends in a toast:
 * success, a limit message chosen by the first error's code, or a generic failure.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.InsertCollectionResult
import com.yahoo.mobile.client.android.ecstore.models.StoreApiResponse
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.lang.ref.WeakReference

/**
 * Insert ECStore into user's collection list on Yahoo Server
 */
open class InsertStoreCollectionTask :
    ECAsyncTask<ECStore, Void, StoreApiResponse<InsertCollectionResult>?>() {

    private var storeRef: WeakReference<ECStore>? = null

    override fun doInBackground(vararg params: ECStore): StoreApiResponse<InsertCollectionResult>? {
        val store = params[0]
        storeRef = WeakReference(store)
        // A null store id is sent as an empty string.
        return client.insertStoreIntoCollection(store.storeId.orEmpty())
    }

    override fun onPostExecute(result: StoreApiResponse<InsertCollectionResult>?) {
        super.onPostExecute(result)
        // A null response counts as a failure.
        val isSuccess = result?.isOk == true
        // The collection cache is updated and INSERT is broadcast only when the request succeeded.
        storeRef?.get()?.takeIf { isSuccess }?.let { store ->
            if (isSuccess) {
                store.setIsFavorite(true)
            }
            // The same instance is inserted into both caches below.
            val collection = StoreCollection(
                null, true, store.storeId, store, 0
            )
            ECDataCacheManager.apply {
                collectionStores.insertData(collection)
                collectionStoreIds.insertData(collection)
            }
            ECDataStatusManager.notifyDataStatusChanged(
                ECDataStatusManager.DataChangeType.INSERT,
                store
            )
        }

        if (isSuccess) {
            showToast(string(R.string.sto_error_add_favorite_store_success))
        } else {
            // Each ?. step yields null if that level is missing, and an empty error list gives
            // null too; a null code falls through to the generic failure toast.
            val errorCode =
                result
                    ?.response
                    ?.result
                    ?.errorList
                    ?.errors
                    ?.firstOrNull()
                    ?.errorCode

            // 10301: the collection limit has been reached
            if (errorCode == 10301) {
                showToast(string(R.string.sto_error_collection_limited))
            } else {
                showToast(string(R.string.sto_error_add_favorite_store_fail))
            }
        }
    }
}
