/*
 * Sets up the bottom navigation. It inflates the tab menu, widens the daily deals item, and sends
 * both selection and reselection to one shared listener. It then reports the discovery stream as
 * the current tab to the activity's tab bar controller.
 */
package com.yahoo.mobile.client.android.ecshopping.tabbar

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.navigation.ShpNavigationItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarInitializer
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class ShpTabBarInitializer(
    private val activity: FragmentActivity,
    private val bottomNavigation: ShpBottomNavigationView
) : TabBarInitializer {
    /**
     * A single listener serves both the selected and the reselected callbacks. The wasSelected
     * flag is all that tells the two apart.
     */
    private val listener = ShpNavigationItemClickListener(bottomNavigation)
    override fun initTabs() {
        bottomNavigation.disableTooltip()
        // The menu must be inflated before getItemView below, because item views are looked up by
        // the menu ids held in ShpMainTab.
        bottomNavigation.inflateMenu(R.menu.shp_menu_activity_shopping_bottom_nav)
        // Make daily deals bottom navigation item fill its parent
        val dailyDeal = bottomNavigation.getItemView(ShpMainTab.DailyDeals.menuItemId) as? ViewGroup
        val icon = dailyDeal?.findViewById<View>(com.google.android.material.R.id.navigation_bar_item_icon_view)
        // The layout params are reassigned rather than only mutated, so the MATCH_PARENT width is
        // applied to both the icon and the item.
        icon?.layoutParams = (icon?.layoutParams as ViewGroup.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dailyDeal?.layoutParams = (dailyDeal?.layoutParams as ViewGroup.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // Picking a different tab reports wasSelected = false.
        bottomNavigation.setOnItemSelectedListener { item ->
            listener.onNavigationItemClicked(activity, item, wasSelected = false)
        }
        // Tapping the tab that is already selected reports wasSelected = true.
        bottomNavigation.setOnItemReselectedListener { item ->
            listener.onNavigationItemClicked(activity, item, wasSelected = true)
        }

        // Set current tab
        val controller = activity.findTabBarController()
        // If the activity has no tab bar controller, no starting tab is reported.
        controller?.onTabChanged(ShpMainTab.DiscoveryStream.tabId)
    }
}
