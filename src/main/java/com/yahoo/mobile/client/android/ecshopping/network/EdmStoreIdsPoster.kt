/*
 * Posts the store IDs as a HashSet, dropping nulls and duplicates; for example ["a", null, "a"]
 * becomes {"a"}.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager

private object EdmStoreIdsPoster : (List<String?>) -> Unit by { storeIds ->
    ECDataCacheManager.instance.storeSellerEdmSubscriptionList.postValue(HashSet(storeIds.filterNotNull()))
}
