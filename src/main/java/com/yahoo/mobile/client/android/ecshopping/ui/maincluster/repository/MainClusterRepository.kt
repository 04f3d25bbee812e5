/*
 * Wraps a cached-or-network fetch of taxonomy categories in a suspend call. When no refresh is
 * asked and the cached level-one-and-two list has entries, that list is returned directly.
 * Otherwise the client's request is subscribed, and its result resumes the coroutine. Cancelling
 * the coroutine disposes the subscription.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.maincluster.repository

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class MainClusterRepository : IMainClusterRepository {

    override suspend fun getTaxonomyCategories(forceRefresh: Boolean): List<EgsTaxonomyCategory>? {
        return suspendCancellableCoroutine { continuation ->
            val cacheCategories = ECDataCacheManager.getInstance().taxonomyLevelOneAndTwo.value
                    as? List<EgsTaxonomyCategory>

            // An empty cache counts as missing, so it also triggers a network fetch.
            if (forceRefresh || cacheCategories.isNullOrEmpty()) {
                ECShoppingClient.getInstance().getTaxonomyCategory()
                    .doOnSubscribe { disposable ->
                        continuation.invokeOnCancellation { disposable.dispose() }
                    }
                    .subscribe({ response ->
                        continuation.resume(response)
                    }, { throwable ->
                        continuation.resume(emptyList())
                        // Failures do not throw. The caller has already been resumed with an empty
                        // list before this line logs the error message.
                        SplunkTracker.logWrongData(
                            eventName = "mainCluster",
                            message = throwable.message ?: ""
                        )
                    })
            } else {
                continuation.resume(cacheCategories)
            }
        }
    }
}
