package com.yahoo.mobile.client.android.ecshopping.inappupdate

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

object ShpAppVersionsRepository {

    private var appVersionsCache: ShpAppVersions? = null

    /**
     * Get version info from backend; a non-null result is served from the cache afterwards.
     *
     * @return ShpAppVersions info retrieved from backend, or null on failure.
     */
    internal suspend fun getAppVersions(): ShpAppVersions? {
        // Only a successful result is reused; a null result leaves the cache empty, so the next
        // call retries.
        if (appVersionsCache != null)
            return appVersionsCache
        val shpAppInfo = try {
            // Only the first emission is used; any error becomes a null result.
            ShpShoppingClient.getInstance().getAppVersions().first()
        } catch (e: Throwable) {
            null
        }
        appVersionsCache = shpAppInfo
        return appVersionsCache
    }

    /**
     * Get version info from backend, optionally limited by a timeout.
     *
     * @param[timeMillis] to wait for the server to respond
     * @return ShpAppVersions info retrieved from backend, or null on failure or timeout.
     */
    suspend fun getAppVersions(timeMillis: Long?): ShpAppVersions? = if (timeMillis != null) {
        // Returns null when the timeout expires; a null timeMillis waits with no limit.
        withTimeoutOrNull(timeMillis) {
            getAppVersions()
        }
    } else {
        getAppVersions()
    }
}
