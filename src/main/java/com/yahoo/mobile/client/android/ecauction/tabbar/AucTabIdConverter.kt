/*
 * Maps tab id strings to R.id values, throwing IllegalStateException for any other id.
 */
package com.yahoo.mobile.client.android.ecauction.tabbar

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabIdConverter

class AucTabIdConverter : TabIdConverter {
    override fun getItemId(tabId: String): Int {
        // tab_myaccount maps to tab_my_account; the string and resource names differ.
        return when (tabId) {
            "tab_myaccount" -> R.id.tab_my_account
            "tab_feeds" -> R.id.tab_feeds
            "tab_cart" -> R.id.tab_cart
            "tab_favorites" -> R.id.tab_favorites
            "tab_chat" -> R.id.tab_chat
            else -> throw IllegalStateException("Unsupported tabId: $tabId")
        }
    }
}
