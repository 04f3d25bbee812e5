/*
 * Handles bottom navigation taps by mapping the menu item id to a ShpMainTab, logging a tracking
 * event, and telling the tab bar controller whether a new tab was chosen or the selected one was
 * tapped again. Tabs that need login are held back: their id goes into tabToBeSet and login is
 * requested instead. A newly chosen tab also refreshes the promo cover and the night-time sales
 * state of the bottom navigation view.
 */
package com.yahoo.mobile.client.android.ecshopping.navigation

import android.view.MenuItem

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverManager
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class ShpNavigationItemClickListener(private val bottomNavigation: ShpBottomNavigationView) :
    OnNavigationItemClickListener {

    /**
     * isSkipNextLogOnClicked suppresses exactly one log and is cleared here, so the next click
     * logs normally.
     */
    private fun logTabClicked(tabBarController: TabBarController, tab: String) {
        if (tabBarController.isSkipNextLogOnClicked) {
            tabBarController.isSkipNextLogOnClicked = false
            return
        }
        when (ShpMainTab.of(tab)) {
            ShpMainTab.DiscoveryStream ->
                YI13NTracker.logEvent("tabbar_discovery_stream_click")

            ShpMainTab.DailyDeals ->
                YI13NTracker.logEvent("tabbar_bestbuy_click")

            ShpMainTab.Cluster ->
                YI13NTracker.logEvent("tabbar_clusters_click")

            ShpMainTab.ShoppingCart ->
                YI13NTracker.logEvent("tabbar_shoppingcart_click")

            ShpMainTab.MyAccount ->
                YI13NTracker.logEvent("tabbar_myaccount_click")

            // An unknown tab id logs nothing.
            null -> Unit
        }
    }

    /**
     * Returns early without a navigation controller. A top fragment that is not a ShpFragment
     * passes null as the promo cover type.
     */
    private fun verifyPromotionCoverStatus(activity: FragmentActivity) {
        val navigationController = activity.findNavigationController() ?: return
        val currentFragment = navigationController.topFragment
        val currentShpFragment = currentFragment as? ShpFragment
        ShpPromoCoverManager.updatePromoCoverIfNeeded(currentShpFragment?.getPromoCoverType())
    }

    override fun onNavigationItemClicked(
        activity: FragmentActivity,
        item: MenuItem,
        wasSelected: Boolean
    ): Boolean {
        val tabBarController = activity.findTabBarController() ?: return false
        val tabId = item.itemId
        // An item id that maps to no ShpMainTab returns false.
        val tab = ShpMainTab.of(tabId) ?: return false
        val tabIdString = tab.tabId
        if (!wasSelected) {
            // Here the requested id is kept in tabToBeSet, login is asked for, nothing is logged,
            // and false is returned.
            if (tab.isLoginRequired && !ShpAccountManager.getInstance().isLogin()) {
                tabBarController.tabToBeSet = tabId
                ShpAccountManager.getInstance().askUserLogin(activity)
                return false
            }
            logTabClicked(tabBarController, tabIdString)
            tabBarController.onTabChanged(tabIdString)
            verifyPromotionCoverStatus(activity)
            // The flag is true only when the newly chosen tab is DailyDeals.
            ShpNightTimeSalesUtils.onTabChanged(bottomNavigation, tab == ShpMainTab.DailyDeals)
        } else {
            // Tapping the already selected tab logs the same event but calls onReClick, and it
            // skips the promo cover and night-time sales updates.
            logTabClicked(tabBarController, tabIdString)
            tabBarController.onReClick(tabIdString)
        }
        return true
    }
}
