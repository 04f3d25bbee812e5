/*
 * Handles the add-to-wish-list response as a pass-through map step that always returns the result
 * unchanged. On success it adds productId to the cached wish-list id set. On failure it logs the
 * error code and message to Splunk and calls getToken(true) on the client's token manager.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal class AddProductToWishListResultHandler(private val productId: String,
                                                 private val client: ECShoppingClient) : (ECResult) -> ECResult {

    override fun invoke(result: ECResult): ECResult {
        if (result.isOk()) {
            val wishListIds = ECDataCacheManager.instance.wishListProductIdListLiveData.value ?: emptySet()
            // Builds a new set rather than mutating the cached one, so observers receive a fresh
            // value; an id already present is not duplicated.
            val tmp = wishListIds.toMutableSet()
            tmp.add(productId)
            ECDataCacheManager.instance.wishListProductIdListLiveData.postValue(tmp)
        } else {
            val message = "insertItemIntoTrackList failed: message = ${result.message}"
            SplunkTracker.logEvent("ecshopping_android_yql_error",
                    ECFlurryParams()
                            .put("action", "refresh_token")
                            .put("status", result.error.code)
                            .put("message", result.error.message))
            client.shpTokenManager.getToken(true)
        }
        return result
    }
}
