/*
 * Enumerates the main bottom tabs, tying each to a menu item resource id, a string tab id and
 * whether login is required. The two companion lookups resolve a tab from either key.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * Each entry has a distinct menuItemId and tabId, so each lookup matches at most one tab.
 */
enum class StoMainTab(@IdRes val menuItemId: Int, val tabId: String, val isLoginRequired: Boolean) {
    DiscoveryStream(
        menuItemId = R.id.tab_discovery_stream,
        tabId = "tab_streamline",
        isLoginRequired = false
    ),
    MyFavorite(
        menuItemId = R.id.tab_my_favorite,
        tabId  = "tab_favoritestore",
        isLoginRequired = false
    ),
    /**
     * Chat, ShoppingCart and MyAccount require login; DiscoveryStream and MyFavorite do not.
     */
    Chat(
        menuItemId = R.id.tab_chat,
        tabId = "tab_chat",
        isLoginRequired = true
    ),
    ShoppingCart(
        menuItemId = R.id.tab_cart,
        tabId = "tab_cart",
        isLoginRequired = true
    ),
    MyAccount(
        menuItemId = R.id.tab_passport,
        tabId = "tab_passport",
        isLoginRequired = true
    );

    companion object {
        /**
         * Returns null when the id matches no tab.
         */
        fun of(@IdRes menuItemId: Int): StoMainTab? {
            return values().find { it.menuItemId == menuItemId }
        }

        /**
         * Exact, case-sensitive match; for example "tab_cart" gives ShoppingCart and an unknown
         * string gives null.
         */
        fun of(tabId: String): StoMainTab? {
            return values().find { it.tabId == tabId }
        }
    }
}
