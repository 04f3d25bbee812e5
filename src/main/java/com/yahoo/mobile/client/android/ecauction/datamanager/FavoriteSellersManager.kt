/*
 * Singleton cache of seller ids that uses CachedListManagerBase's dataList for membership checks.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import com.yahoo.mobile.client.android.ecauction.models.CachedListManagerBase

// singleton
object FavoriteSellersManager : CachedListManagerBase<String>() {
    /**
     * The singleton itself, for the Java callers.
     */
    @JvmStatic
    fun getInstance(): FavoriteSellersManager = this

    /**
     * Null or empty ids return false without reading dataList.
     */
    fun hasSeller(id: String?): Boolean {
        return !id.isNullOrEmpty() && dataList.contains(id)
    }
}
