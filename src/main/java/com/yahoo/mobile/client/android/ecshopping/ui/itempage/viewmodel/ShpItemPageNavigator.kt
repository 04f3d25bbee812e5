/*
 * Holds a navigation action from the item page, built with ofFragment or ofDeeplink and run later
 * through navigate. navigate does nothing for a null activity or one that is not an
 * ECShoppingActivity. Otherwise it hands off to the subclass, which either runs the URL as a deep
 * link or pushes the fragment onto the activity's navigation controller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import android.app.Activity

import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

abstract class ShpItemPageNavigator {

    fun navigate(activity: Activity?) {
        // Returning early here smart-casts activity to ECShoppingActivity for the doNavigation
        // call below.
        when (activity) {
            !is ECShoppingActivity -> return
        }
        doNavigation(activity)
    }

    internal class ShpItemPageNavigateDeepLink(private val navigateUrl: String) : ShpItemPageNavigator() {
        override fun doNavigation(activity: ECShoppingActivity) {
            activity.runDeepLink(navigateUrl)
        }
    }

    internal class ShpItemPageNavigateFragment(private val navigateFragment: ShpFragment) : ShpItemPageNavigator() {
        override fun doNavigation(activity: ECShoppingActivity) {
            // If no navigation controller is found, the push is silently skipped.
            activity.findNavigationController()?.pushChildFragment(navigateFragment)
        }
    }

    protected abstract fun doNavigation(activity: ECShoppingActivity)

    companion object {

        fun ofFragment(fragment: ShpFragment): ShpItemPageNavigator {
            return ShpItemPageNavigateFragment(fragment)
        }

        fun ofDeeplink(url: String): ShpItemPageNavigator {
            return ShpItemPageNavigateDeepLink(url)
        }
    }
}
