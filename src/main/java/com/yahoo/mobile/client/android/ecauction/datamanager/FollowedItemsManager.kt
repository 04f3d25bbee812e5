package com.yahoo.mobile.client.android.ecauction.datamanager

import com.yahoo.mobile.client.android.ecauction.models.CachedListManagerBase

/**
 * The singleton is used to keep cache the follows used by the app.
 */
object FollowedItemsManager : CachedListManagerBase<String>() {
    /**
     * The singleton itself, for the Java callers.
     */
    @JvmStatic
    fun getInstance(): FollowedItemsManager = this
}
