/*
 * Publishes a cart count, including null, to the shared cart LiveData; postValue lets this run off
 * the main thread.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.CartCount

internal object CartCountCacheUpdater : (CartCount?) -> Unit {
    override fun invoke(t: CartCount?) {
        ECDataCacheManager.instance.cartLiveData.postValue(t)
    }
}
