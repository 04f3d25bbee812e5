package com.yahoo.mobile.client.android.libs.ecmix.tabbar

/**
 * Convert a tab id to the corresponding item id.
 */
interface TabIdConverter {
    /**
     * The result is set as the bottom navigation's selected item id.
     */
    fun getItemId(tabId: String): Int
}
