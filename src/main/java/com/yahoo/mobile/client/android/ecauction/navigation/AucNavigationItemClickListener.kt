/*
 * Handles bottom-navigation taps. It turns the menu item into a tab id through AucTabConfig, logs
 * the click, and asks the user to log in before showing tabs that need it. Otherwise it switches
 * tabs through the tab bar controller, or reports a re-click when the tab was already selected. It
 * returns false when no tab bar controller is found or when login is requested first.
 */
package com.yahoo.mobile.client.android.ecauction.navigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class AucNavigationItemClickListener : OnNavigationItemClickListener {

    /**
     * Logs the click event for each of the five tabs, plus a channel-list screen event for chat;
     * any other id throws IllegalStateException.
     */
    private fun sendI13n(itemId: Int) {
        when (itemId) {
            R.id.tab_feeds -> FlurryTracker.logEvent("common_discover_click", ECEventParams().setCurrentScreenName())
            R.id.tab_favorites -> FlurryTracker.logEvent("common_category_click", ECEventParams().setCurrentScreenName())
            R.id.tab_chat -> {
                FlurryTracker.logEvent("common_chat_click", ECEventParams().setCurrentScreenName())
                AucFirebaseTracker.logScreenChannelList()
            }
            R.id.tab_cart -> FlurryTracker.logEvent("common_shoppingcart_click", ECEventParams().setCurrentScreenName())
            R.id.tab_my_account -> FlurryTracker.logEvent("common_myaccount_click", ECEventParams().setCurrentScreenName())
            else -> throw IllegalStateException("Can't find tab with specified id: $itemId")
        }
    }

    override fun onNavigationItemClicked(activity: FragmentActivity, item: MenuItem, wasSelected: Boolean): Boolean {
        val controller = activity.findTabBarController() ?: return false
        val tabId = AucTabConfig.getTabId(item.itemId)
        if (!wasSelected) {
            if (tabId != "tab_post") sendI13n(item.itemId)
            // The tapped item is stored as tabToBeSet before asking for login, and false is
            // returned so the tab does not switch yet.
            if (AucTabConfig.isLoginRequired(tabId) && AucAccountManager.getInstance().isNotLogin()) {
                controller.tabToBeSet = item.itemId
                AucAccountManager.getInstance().askUserLogin(activity)
                return false
            }
            if (tabId == "tab_post") {
                activity.findPostController()?.showPostOptionsAndLive()
                return true
            }
            // Clears any pending tab left from an earlier login prompt once a tab is switched
            // directly.
            controller.tabToBeSet = null
            controller.onTabChanged(tabId)
        } else {
            // Tapping the tab that is already selected skips analytics and the login check.
            controller.onReClick(tabId)
        }
        return true
    }
}
