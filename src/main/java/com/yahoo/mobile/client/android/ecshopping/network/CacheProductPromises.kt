/*
 * Publishes fetched product promises to the shared cache's LiveData so its observers receive them.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises

internal fun cacheProductPromises(promises: ShpProductPromises) {
  // postValue may be called off the main thread; if two posts land before dispatch, only the later
  // one arrives.
  ShpDataCacheManager.instance.productItemPromisesLiveData.postValue(promises)
}
