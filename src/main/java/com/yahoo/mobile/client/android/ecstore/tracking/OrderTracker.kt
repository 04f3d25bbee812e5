/*
 * Singleton that handles purchase tracking. On a purchase it sends the key/value pairs stored in
 * preferences for that store to SplunkTracker, clears them, and reports whether the store is in
 * the collection returned by StoCollectionManager. It also remembers the latest page-view event
 * name, accepting only names in a fixed set plus one remapped click event.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils

object OrderTracker {
    /**
     * This set is filled in the init block, and lookups in it are case-sensitive.
     */
    private val pageViewEventHashSet: HashSet<String>

    @JvmField
    var isAppLaunchByIntent = false
    @JvmStatic
    var lastPageViewEventName: String? = null
        private set

    @JvmStatic
    fun logPurchase(storeID: String?) {
        // A null storeID still produces one purchase event. The favourite-store check is skipped
        // in that case because it needs a non-null id.
        logSplunkInPurchase(storeID)
        if (storeID != null) {
            logSplunkIsInFavoriteStore(storeID)
        }
    }

    private fun logSplunkInPurchase(storeID: String?) {
        val hashMap = PreferenceUtils.getOrderTrackerHashMapByStoreId(storeID)
        if (hashMap == null || hashMap.isEmpty()) {
            SplunkTracker.logPurchaseEvent(storeID, null, null, "purchase")
        } else {
            // For example, a stored map {a=1, b=2} produces two purchase events and is then
            // removed. The next purchase for that store therefore logs a single event with a null
            // key and value.
            for ((key, value) in hashMap) {
                SplunkTracker.logPurchaseEvent(storeID, key, value, "purchase")
            }
            PreferenceUtils.removeOrderTrackerHashMapByStoreId(storeID)
        }
    }

    private fun logSplunkIsInFavoriteStore(storeID: String) {
        val isInFavoriteStoreToLog = StoCollectionManager.getStoreCollection().contains(storeID)
        SplunkTracker.logPurchaseInFavoriteStore(storeID, isInFavoriteStoreToLog)
    }

    @JvmStatic
    fun updateLastPageViewEventname(eventName: String) {
        // A buy-now click on the promotions page is recorded as the promotions page view
        if ("promotions_buynow_click".equals(eventName, ignoreCase = true)) {
            lastPageViewEventName = "promotions_view_classic"
        } else if (pageViewEventHashSet.contains(eventName)) {
            // Any name outside the set leaves the previous value in place, including a mixed-case
            // "Discover_View_Classic".
            lastPageViewEventName = eventName
        }
    }

    init {
        pageViewEventHashSet = hashSetOf(
            "discover_view_classic",
            "promotions_view_classic",
            "imageresult_view_classic",
            "searchlisting_view_classic",
            "categorylisting_view_classic",
            "storepromots_view_classic",
            "storelisting_view_classic",
            "applaunch_uri",
            "applaunch_deeplink"
        )
    }
}
