/*
 * Handles the result of removing a product from the wish list. On success it drops the product id
 * from the cached wish-list set, and on failure it logs the error and forces a token refresh. It
 * returns the same result so callers still receive it.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECResult
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker

internal class RemoveProductFromWishListCallback(private val productId: String, private val client: ECShoppingClient) : (ECResult) -> ECResult {

    override fun invoke(result: ECResult): ECResult {
        if (result.isOk) {
            // A null cached value is treated as an empty set, and toMutableSet copies it so the
            // edit does not change the set the live data currently holds.
            val cacheProductIdList = ECDataCacheManager.getInstance().wishListProductIdListLiveData.value ?: setOf()
            val newProductIdList = cacheProductIdList.toMutableSet()

            if (!newProductIdList.isEmpty()) {
                newProductIdList.remove(productId);
            }

            // postValue delivers asynchronously, so observers may still see the old set for a
            // moment.
            ECDataCacheManager.getInstance().wishListProductIdListLiveData.postValue(newProductIdList)
        } else {
            SplunkTracker.logEvent("ecshopping_android_yql_error",
                    ECFlurryParams()
                            .put("action", "refresh_token")
                            .put("status", result.error.code)
                            .put("message", result.error.message)
            )
            // A failed call may mean the token expired, so force a refresh
            client.shpTokenManager.getToken(true)
        }
        return result
    }
}
