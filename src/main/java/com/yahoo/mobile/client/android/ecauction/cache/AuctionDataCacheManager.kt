/*
 * A singleton cache that stores UserInfo per ecid under one fixed type key in the shared
 * DataCacheManager map store, with the default 24-hour expiry.
 */
package com.yahoo.mobile.client.android.ecauction.cache

import com.yahoo.mobile.client.android.ecauction.models.UserInfo

object AuctionDataCacheManager : DataCacheManager<UserInfo>() {

    private const val CACHE_TYPE_KEY_USER_INFO = "cache_type_key_user_info"

    fun getUserInfo(ecid: String): UserInfo? {
        return getMapCacheData(CACHE_TYPE_KEY_USER_INFO, ecid, UserInfo::class.java)
    }

    fun setUserInfo(ecid: String, userInfo: UserInfo) {
        setMapCacheData(CACHE_TYPE_KEY_USER_INFO, ecid, userInfo)
    }
}
