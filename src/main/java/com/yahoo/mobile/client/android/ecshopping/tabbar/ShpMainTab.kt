/*
 * Defines the five bottom-navigation tabs, pairing each tab's menu item resource id with a string
 * tab id and a login flag, and finds a tab by either key.
 */
package com.yahoo.mobile.client.android.ecshopping.tabbar

import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.ecshopping.core.R

enum class ShpMainTab(
    @IdRes val menuItemId: Int,
    val tabId: String,
    val isLoginRequired: Boolean
) {
    DiscoveryStream(R.id.tab_discovery_stream, "tab_discovery_stream", false),
    DailyDeals(R.id.tab_daily_deals, "tab_daily_deals", false),
    Cluster(R.id.tab_cluster, "tab_cluster", false),
    ShoppingCart(R.id.tab_cart, "tab_cart", true),
    MyAccount(R.id.tab_passport, "tab_passport", false);

    companion object {
        /**
         * Searches the entries in declaration order and returns the first match, or null when no
         * tab has the given id.
         */
        fun of(@IdRes menuItemId: Int): ShpMainTab? {
            return entries.find { it.menuItemId == menuItemId }
        }

        fun of(tabId: String): ShpMainTab? {
            return entries.find { it.tabId == tabId }
        }
    }
}
