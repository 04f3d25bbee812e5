package com.yahoo.mobile.client.android.libs.ecmix.tabbar

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

/**
 * Offers tab related method to use elsewhere in the app.
 */
interface TabBarController {

    /** The current tab */
    var currentTab: String?

    /** The menu item id of the tab to be set */
    @get:IdRes
    @setparam:IdRes
    var tabToBeSet: Int?

    /** Await the footer animation if there is any. */
    suspend fun awaitTabBarAnimation()

    /** Switch to the specified tab */
    fun changeTab(@IdRes menuItemId: Int)

    /** Switch to the specified tab */
    fun changeTab(tabId: String)

    /** Whether the tab bar is displayed now */
    fun isTabBarShown(): Boolean

    /**
     * Hide the tab bar.
     *
     * @param withAnimation whether to show hide animation
     * @param onAnimationEnd invoked when animation ends
     */
    fun hideTabBar(withAnimation: Boolean = false, onAnimationEnd: (() -> Unit)? = null)

    /**
     * Whether to skip next logging on tab clicked.
     */
    var isSkipNextLogOnClicked: Boolean

    /** Callback when a tab is clicked twice */
    fun onReClick(tabId: String) {}

    /** Callback when a tab is changed */
    fun onTabChanged(tabId: String) {}

    /**
     * Setup tab bar number badge.
     * @param menuItemId menu item id to be changed
     * @param number number to show on tab bar item, won't show unless greater than zero
     */
    fun setBadge(@IdRes menuItemId: Int, number: Int)


    /**
     * Setup tab bar dot badge.
     * @param menuItemId menu item id to be changed
     */
    fun setBadge(@IdRes menuItemId: Int, isVisible: Boolean)

    /**
     * Show the tab bar
     *
     * @param withAnimation whether to show show animation
     * @param onAnimationEnd invoked when animation ends
     */
    fun showTabBar(withAnimation: Boolean = false, onAnimationEnd: (() -> Unit)? = null)
}

/**
 * Find the tab bar controller of this [FragmentActivity]
 *
 * Returns null if the activity doesn't implement [ECSuperController].
 */
fun FragmentActivity.findTabBarController(): TabBarController? = (this as? ECSuperController)?.tabBarController
