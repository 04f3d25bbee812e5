/*
 * Sets up the auction bottom navigation: it clears prior tab state, inflates the tab menu, routes
 * selection and reselection to one click handler, then marks tab_feeds as the current tab.
 */
package com.yahoo.mobile.client.android.ecauction.tabbar

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecauction.controller.resetCurrentTab
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.navigation.AucNavigationItemClickListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarInitializer
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class AucTabBarInitializer(
    private val activity: FragmentActivity,
    private val bottomNavigation: BottomNavigationView
) : TabBarInitializer {

    /**
     * Shared by both listeners; the boolean passed to it tells a reselection from a fresh
     * selection.
     */
    private val clickHandler = AucNavigationItemClickListener()

    override fun initTabs() {
        // Reset the current tab state when tab bar is initialized
        activity.findTabBarController()?.let { it.resetCurrentTab() }
        // Also clears the current tab fragment, so none from an earlier setup stays marked as
        // current.
        activity.findNavigationController()?.setCurrentTabFragment(null)

        val bottomNavigationView = bottomNavigation
        bottomNavigationView.inflateMenu(R.menu.auc_bottom_navigation)
        bottomNavigationView.setOnItemSelectedListener {
            clickHandler.onNavigationItemClicked(activity, it, false)
        }
        bottomNavigationView.setOnItemReselectedListener {
            clickHandler.onNavigationItemClicked(activity, it, true)
        }

        // Runs last so the reset above cannot undo it.
        activity.findTabBarController()?.onTabChanged("tab_feeds")
    }
}
