/*
 * Fetches app version info through ECShoppingClient and keeps it in memory for later calls,
 * optionally bounded by a timeout.
 */
package com.yahoo.mobile.client.android.ecshopping.inappupdate

import com.yahoo.mobile.client.android.ecshopping.models.shopping.AppVersions
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient

import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeoutOrNull

object AppVersionsRepository {
    private var appVersionsCache: AppVersions? = null

    private suspend fun getAppVersions(): AppVersions? {
        appVersionsCache?.run {
            return appVersionsCache
        }

        // A null result is stored as null, so the next call tries the network again.
        appVersionsCache = safeCall {
            ECShoppingClient.instance.getAppVersions().await()
        }
        return appVersionsCache
    }

    suspend fun getAppVersions(timeMillis: Long?): AppVersions? {
        return if (timeMillis != null) {
            // On timeout this returns null.
            withTimeoutOrNull(timeMillis) {
                getAppVersions()
            }
        } else getAppVersions()
    }
}
