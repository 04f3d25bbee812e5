package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.app.Activity

import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * A navigation the item page view model asks its fragment to perform: push a fragment or run a
 * deep link, on the shopping activity only.
 */
abstract class ItemPageNavigator {

    /**
     * A null activity, or any activity that is not an ECShoppingActivity, is silently ignored.
     */
    fun navigate(activity: Activity?) {
        if (activity !is ECShoppingActivity) return
        doNavigation(activity)
    }

    protected abstract fun doNavigation(activity: ECShoppingActivity)

    private class NavigateDeepLink(private val navigateUrl: String) : ItemPageNavigator() {
        override fun doNavigation(activity: ECShoppingActivity) {
            activity.runDeepLink(navigateUrl)
        }
    }

    private class NavigateFragment(private val navigateFragment: ECSuperFragment) : ItemPageNavigator() {
        override fun doNavigation(activity: ECShoppingActivity) {
            // Without a navigation controller the fragment is not pushed.
            activity.findNavigationController()?.pushChildFragment(navigateFragment)
        }
    }

    companion object {
        fun ofFragment(fragment: ECSuperFragment): ItemPageNavigator = NavigateFragment(fragment)

        fun ofDeeplink(url: String): ItemPageNavigator = NavigateDeepLink(url)
    }
}
