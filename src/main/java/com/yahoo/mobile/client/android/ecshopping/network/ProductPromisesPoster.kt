/*
 * Publishes product promises to the shared cache's LiveData through postValue, which may be called
 * off the main thread.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises

private val ProductPromisesPoster = fun (promises: ProductPromises) {
    ECDataCacheManager.getInstance().productItemPromisesLiveData.postValue(promises)
}
