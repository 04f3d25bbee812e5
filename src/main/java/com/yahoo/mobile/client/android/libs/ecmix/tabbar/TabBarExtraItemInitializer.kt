package com.yahoo.mobile.client.android.libs.ecmix.tabbar

/**
 * Sets up an extra tab menu item apart from the regular tabs.
 */
interface TabBarExtraItemInitializer {
    /**
     * Initializes the extra tab menu item.
     */
    fun initTabExtraItem()
}
