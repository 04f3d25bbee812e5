/*
 * Handles taps on the bottom tab bar. It maps the menu item to a StoMainTab, switches or
 * re-selects the tab through the activity's TabBarController, and logs the tap. A tab that needs
 * login while the user is signed out is not entered: its id is parked in tabToBeSet and login is
 * requested instead. Logging sends a general tap_tab_bar event, plus a named Flurry event for five
 * known tabs, unless the controller's one-shot skip flag is set.
 */
package com.yahoo.mobile.client.android.ecstore.navigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class StoNavigationItemClickListener : OnNavigationItemClickListener {
    override fun onNavigationItemClicked(
        activity: FragmentActivity,
        item: MenuItem,
        isReClick: Boolean
    ): Boolean {
        val tabBarController = activity.findTabBarController() ?: return false

        // An item id with no matching tab makes of return null, and the click is then refused with
        // false.
        val tab = StoMainTab.of(item.itemId)
        // tab could be null here for unknown tab item id
        @Suppress("MoveVariableDeclarationIntoWhen")
        val tabId = tab?.tabId ?: return false

        if (!isReClick) {
            // non-reclick navigation item clicks
            if (tab.isLoginRequired && StoAccountManager.instance.isNotLogin()) {
                // tabToBeSet keeps the requested id, and returning false leaves the current tab in
                // place.
                tabBarController.tabToBeSet = item.itemId
                StoAccountManager.instance.askUserLogin(activity)
                return false
            }
            // This is logged before onTabChanged, so currentTab still holds the previous tab; for
            // example, leaving DiscoveryStream for MyAccount records action "cross-tab".
            logTabClicked(tabBarController, tabId)
            // change tabId
            tabBarController.onTabChanged(tabId)
            // Reset flag
            OrderTracker.isAppLaunchByIntent = false
            return true
        }
        // on assigned tab is re-clicked
        logTabClicked(tabBarController, tabId)
        tabBarController.onReClick(tabId)
        return true
    }

    private fun logTabClicked(tabBarController: TabBarController, currentTabId: String) {
        // The skip flag suppresses exactly one log call and is cleared here, so the following tap
        // is logged again.
        if (tabBarController.isSkipNextLogOnClicked) {
            tabBarController.isSkipNextLogOnClicked = false
            return
        }
        val selectedTabId = tabBarController.currentTab

        // General tap event
        val context = "tab_bar"
        val action =
            if (selectedTabId == currentTabId) "same-tab" else "cross-tab"
        YI13NTracker.logEvent(
            "tap_tab_bar",
            ECEventParams(context, selectedTabId, null, null, null, 0, 0, action)
        )

        // Specific tap event
        val eventName: String?
        if (currentTabId == StoMainTab.DiscoveryStream.tabId) {
            eventName = "tabbar_discovery_click"
        } else if (currentTabId == StoMainTab.MyFavorite.tabId) {
            eventName = "tabbar_favstores_click"
        } else if (currentTabId == StoMainTab.Chat.tabId) {
            eventName = "tabbar_im_click"
        } else if (currentTabId == StoMainTab.ShoppingCart.tabId) {
            eventName = "tabbar_shoppingcart_click"
        } else if (currentTabId == StoMainTab.MyAccount.tabId) {
            eventName = "tabbar_myaccount_click"
        } else {
            eventName = null
        }
        // Tab ids other than the five above send only the general tap_tab_bar event.
        if (eventName != null) {
            val flurryParams = ECFlurryParams()
            flurryParams.screenNameStr = FlurryTracker.lastScreenName
            FlurryTracker.logFlurryEvent(eventName, flurryParams)
        }
    }
}
