/*
 * Declares the one hook that sets up the tab bar's tabs.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tabbar

/**
 * Initialize tabs.
 */
interface TabBarInitializer {

    fun initTabs()
}
