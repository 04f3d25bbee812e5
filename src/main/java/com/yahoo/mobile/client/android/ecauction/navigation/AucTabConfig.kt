/*
 * Maps the five bottom-navigation menu item ids to tab id strings and decides which tab ids need a
 * logged-in user.
 */
package com.yahoo.mobile.client.android.ecauction.navigation

import com.yahoo.mobile.client.android.ecauction.core.R

object AucTabConfig {

    /**
     * Any item id outside the five tabs throws IllegalStateException.
     */
    fun getTabId(itemId: Int): String {
        return when (itemId) {
            R.id.tab_feeds -> "tab_feeds"
            R.id.tab_favorites -> "tab_favorites"
            R.id.tab_chat -> "tab_chat"
            R.id.tab_cart -> "tab_cart"
            R.id.tab_my_account -> "tab_myaccount"
            else -> throw IllegalStateException("Can't convert $itemId to tab id")
        }
    }

    /**
     * Null or unlisted ids, such as "tab_feeds", need no login.
     */
    fun isLoginRequired(tabId: String?): Boolean {
        return when(tabId) {
            "tab_favorites", "tab_cart", "tab_chat", "tab_post" -> true
            else -> false
        }
    }
}
