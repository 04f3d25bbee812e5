/*
 * Builds a coroutine block that returns the cart count: NOT_FOUND when logged out, otherwise the
 * cached count or a freshly fetched one, which is then stored back in the cache.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCartCount

import kotlinx.coroutines.CoroutineScope

fun getCarts(isForceFetch: Boolean): suspend CoroutineScope.() -> ShpCartCount = {
    runCatching {
        "getCarts:$isForceFetch"
        if (!ShpAccountManager.getInstance().isLogin()) {
            ShpCartCount.NOT_FOUND
        } else {
            // The cached count is used unless a refresh is forced or nothing is cached yet
            val cached = ShpDataCacheManager.getInstance().cartLiveData.value
            if (!isForceFetch && cached != null) {
                cached
            } else {
                // postValue updates the LiveData asynchronously, so a call made right after this
                // one may still read the old cached count.
                ShpShoppingApiClient.getInstance().graphQLService
                    .getSasCartCount(ShpAccountManager.getInstance().fullCookies)
                    .also { ShpDataCacheManager.getInstance().cartLiveData.postValue(it) }
            }
        }
    }.getOrNull() ?: ShpCartCount.NOT_FOUND
}
