package com.yahoo.mobile.client.android.ecauction.client

import com.yahoo.mobile.client.android.ecauction.cache.AuctionDataCacheManager
import com.yahoo.mobile.client.android.ecauction.models.UserInfo

/**
 * Reads the cached [UserInfo] for the given ecid, returning null when the cache lookup fails.
 */

internal suspend fun getUserInfoFromCache(ecid: String): UserInfo? {
    // Any Exception thrown by the cache read yields null, the same as a miss.
    return try {
        AuctionDataCacheManager.getUserInfo(ecid)
    } catch (e: Exception) {
        null
    }
}
