/*
 * Posts collection stores, null included, to the shared cache LiveData; with postValue only the
 * latest value is delivered if several arrive before dispatch.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores

internal object CollectionStoresCacheUpdater : (CollectionStores?) -> Unit {
    override fun invoke(t: CollectionStores?) {
        ECDataCacheManager.instance.collectionStores.postValue(t)
    }
}
