/*
 * After a successful subscribe, merges the held store ids into the cached subscription LiveData;
 * false changes nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager

private class SubscriptionListUpdater(private val storeIds: List<String>) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {

        if (success) {
            ECDataCacheManager.getInstance().storeSellerEdmSubscriptionList.let { liveData ->
                val newList = mutableSetOf<String>().apply {
                    addAll(liveData.value ?: emptySet())
                    addAll(storeIds)
                }

                liveData.postValue(newList)
            }
        }
    }

}
