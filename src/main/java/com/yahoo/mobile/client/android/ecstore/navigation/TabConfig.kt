/*
 * Converts navigation tabs along one path: getItemId turns an ECConstants.ECStoreTab into a menu
 * item id, getTabId turns that id into a string tab id, and isLoginRequired checks that string.
 * BucketUtils.isEnableChat decides which item the MAIN_CATEGORY slot uses, so it also decides
 * whether that slot needs login.
 */
package com.yahoo.mobile.client.android.ecstore.navigation

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils

internal object TabConfig {

    /**
     * Get item id by tab
     */
    fun getItemId(tab: ECConstants.ECStoreTab): Int {
        return when (tab) {
            ECConstants.ECStoreTab.DISCOVERY_STREAM -> R.id.tab_discovery_stream
            ECConstants.ECStoreTab.FAVORITE_STORE -> R.id.tab_my_favorite
            // With chat enabled, this slot maps to tab_chat, whose tab id "tab_chat" requires
            // login; otherwise it maps to tab_all_category, which does not.
            ECConstants.ECStoreTab.MAIN_CATEGORY -> {
                if (BucketUtils.isEnableChat()) {
                    R.id.tab_chat
                } else {
                    R.id.tab_all_category
                }
            }
            ECConstants.ECStoreTab.SHOPPING_CART -> R.id.tab_cart
            ECConstants.ECStoreTab.MY_ACCOUNT -> R.id.tab_passport
        }
    }

    /**
     * Get tab id by item id
     */
    fun getTabId(itemId: Int): String {
        // Any item id not listed here throws IllegalStateException through error().
        return when (itemId) {
            R.id.tab_discovery_stream -> "tab_streamline"
            R.id.tab_my_favorite -> "tab_favoritestore"
            R.id.tab_chat -> "tab_chat"
            R.id.tab_all_category -> "tab_category"
            R.id.tab_cart -> "tab_cart"
            R.id.tab_passport -> "tab_passport"
            else -> error("Can't convert $itemId to tab id")
        }
    }

    /**
     * Return login is required to view this tab screen
     */
    fun isLoginRequired(tabId: String): Boolean {
        // Only these three ids return true; any other string, even an unknown one, returns false.
        return when (tabId) {
            "tab_cart", "tab_chat", "tab_passport" -> true
            else -> false
        }
    }
}
