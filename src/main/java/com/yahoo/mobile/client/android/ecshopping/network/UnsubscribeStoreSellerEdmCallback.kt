/*
 * Acts as a success callback: when the call succeeded, removes the given store IDs from the cached
 * subscription set and posts the new set; a failure changes nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager

internal class UnsubscribeStoreSellerEdmCallback(
    private val storeIds: List<String>
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            val storeSellerEdmLiveData = ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList
            // A null cached value counts as an empty set.
            val currentSubscribeStoreList = storeSellerEdmLiveData.value.orEmpty().toMutableSet()
            currentSubscribeStoreList.removeAll(storeIds.toSet())
            storeSellerEdmLiveData.postValue(currentSubscribeStoreList)
        }
    }
}
