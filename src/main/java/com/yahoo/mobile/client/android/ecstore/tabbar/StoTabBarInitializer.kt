/*
 * Sets up the bottom navigation bar's menu and routes item selection and reselection to a shared
 * click handler. It also hooks a draw listener for cold-start timing and marks the discovery
 * stream tab as current in the activity's tab bar controller, if one is found.
 */
package com.yahoo.mobile.client.android.ecstore.tabbar

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarMenuView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.navigation.StoNavigationItemClickListener
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarInitializer
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class StoTabBarInitializer(
    private val activity: FragmentActivity,
    private val bottomNavigation: BottomNavigationView
) : TabBarInitializer {

    /**
     * One handler instance serves both the selection and the reselection listeners.
     */
    private val clickHandler = StoNavigationItemClickListener()

    override fun initTabs() {

        (bottomNavigation.menuView as? NavigationBarMenuView)?.apply {
            // Turning off clipping on the menu view lets item children draw outside their own
            // bounds.
            clipChildren = false
        }
        // This listener stays registered, so the tracker is called on every draw of the navigation
        // bar.
        bottomNavigation.viewTreeObserver.addOnDrawListener {
            ColdStartTracker.logColdStartFreshOrStaleContentTime()
        }
        // The menu is inflated before the listeners are set, so the items exist when the first
        // selection arrives.
        bottomNavigation.inflateMenu(R.menu.sto_bottom_navigation)
        bottomNavigation.setOnItemSelectedListener { item: MenuItem ->
            clickHandler.onNavigationItemClicked(activity, item, false)
        }
        bottomNavigation.setOnItemReselectedListener { item: MenuItem ->
            clickHandler.onNavigationItemClicked(activity, item, true)
        }
        // Does nothing when the activity has no tab bar controller.
        activity.findTabBarController()?.let {
            it.onTabChanged(StoMainTab.DiscoveryStream.tabId)
        }
    }
}
