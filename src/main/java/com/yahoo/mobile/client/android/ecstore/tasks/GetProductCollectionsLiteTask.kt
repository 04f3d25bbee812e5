/*
 * Loads the user's product collections and logs how many products and distinct stores they hold.
 * Without a forced update, onPreExecute snapshots the cache on the main thread and doInBackground
 * returns that snapshot if present, otherwise it fetches from the server. With a forced update the
 * server is always queried, and a non-null reply replaces the cache and triggers a product
 * collection list change notice. isFinished becomes true only at the end of onPostExecute, after
 * the listener and tracker have run.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker

/**
 * Get product collections info from Yahoo Server
 */
class GetProductCollectionsLiteTask(
    private val isForceUpdate: Boolean
) : ECAsyncTask<Void?, Void, ProductCollections?>() {

    private var cachedProductCollections: ProductCollections? = null
    var isFinished = false

    override fun onPreExecute() {
        if (!isForceUpdate) {
            // Runs on the main thread before doInBackground; this snapshot decides whether a
            // request is made.
            cachedProductCollections =
                ECDataCacheManager.collectionProducts.data
        }
    }

    protected override fun doInBackground(vararg params: Void?): ProductCollections? {
        return if (!isForceUpdate && cachedProductCollections != null) {
            cachedProductCollections
        } else client.getProductCollectionsLite()
    }

    /**
     * A reply fetched because the cache was empty is not written back, since only a forced update
     * updates the cache.
     */
    override fun onPostExecute(uiProductCollections: ProductCollections?) {
        super.onPostExecute(uiProductCollections)

        if (isForceUpdate && uiProductCollections != null) {
            ECDataCacheManager.collectionProducts
                .updateDataCache(uiProductCollections)

            ECDataStatusManager.notifyCollectionListChanged(
                ECDataStatusManager.CollectionListType.PRODUCT
            )
        }

        var productCount = 0
        var storeCount = 0
        if (uiProductCollections != null) {
            uiProductCollections.collections?.let { collection ->
                val storeList = hashSetOf<String>()
                productCount = collection.size
                // Destructuring takes each item's first component as its store id; null or empty
                // ids are skipped and the set drops duplicates. Example: items from stores "a",
                // "a", "b" and "" give productCount 4 and storeCount 2.
                collection.forEach { (storeId) ->
                    storeId?.let { storeId ->
                        if (storeId.isNotEmpty()) {
                            storeList.add(storeId)
                        }
                    }
                }
                storeCount = storeList.size
            }
        }

        // Logged on every completion, so a null result or a null collection list logs 0 and 0.
        SplunkTracker.logFavoriteProductStoreCount(productCount, storeCount)
        isFinished = true
    }
}
