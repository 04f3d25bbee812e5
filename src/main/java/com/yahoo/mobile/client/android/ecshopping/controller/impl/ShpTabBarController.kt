/*
 * Runs the shopping bottom tab bar by delegating the whole TabBarController interface to a
 * DefaultTabBarController. That delegate is built with the shopping tab-id converter and
 * container-fragment factory. On logout it also moves the user off a login-only tab and discards
 * the fragments of login-only tabs.
 */
package com.yahoo.mobile.client.android.ecshopping.controller.impl

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpTabContainerFragmentFactory
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpTabIdConverter
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.DefaultTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabMenuScrollManager

class ShpTabBarController(
    private val activity: AppCompatActivity,
    private val navigationController: NavigationController,
    private val bottomNavigation: BottomNavigationView,
    private val tabMenuScrollManager: TabMenuScrollManager,
) : TabBarController by DefaultTabBarController(
    lifecycleOwner = activity,
    navigationController = navigationController,
    bottomNavigation = bottomNavigation,
    tabIdConverter = ShpTabIdConverter(),
    tabContainerFragmentFactory = ShpTabContainerFragmentFactory(),
    tabMenuScrollManager = tabMenuScrollManager
) {

    fun onLogout() {
        // The local currentTab shadows the delegated property. If there is no current tab or its
        // id is not a known ShpMainTab, the method returns before any fragments are removed.
        val currentTabId = currentTab ?: return
        val currentTab = ShpMainTab.of(currentTabId) ?: return
        if (currentTab.isLoginRequired) {
            // The tab is switched before removal so that the visible tab is not one whose fragment
            // is about to be dropped.
            changeTab(ShpMainTab.DiscoveryStream)
        }
        // Fragments are removed for every login-required tab, not just the one that was showing.
        ShpMainTab.entries.filter { it.isLoginRequired }.forEach { tab ->
            navigationController.removeTabFragment(tab.tabId)
        }
    }
}

/**
 * Maps a ShpMainTab to its menu item id so callers can switch tabs by enum value.
 */
fun TabBarController.changeTab(tab: ShpMainTab) {
    changeTab(tab.menuItemId)
}
