/*
 * Handles a shopping-cart deep link by switching the main tab bar to the shopping cart tab rather
 * than pushing a fragment, then logs the screen. The tab switch waits in the activity's lifecycle
 * scope until the activity is started. The tracking call runs at once, so the log can be recorded
 * before the tab actually changes.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class StoShoppingCartListDeepLinkRunnable(activity: FragmentActivity,
                                          private val args: DeepLinkArgs,
                                          addToBackStack: Boolean = false,
                                          fragmentTag: String? = null,
                                          animate: Boolean = false)
    : StoCompatDeepLinkRunnable(activity, args, addToBackStack, fragmentTag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {

        activity.lifecycleScope.launchWhenStarted {
            // If no tab bar controller is found, the coroutine ends and no tab changes, but the
            // log below still runs.
            val tabBarController = activity.findTabBarController() ?: return@launchWhenStarted
            // Set before changeTab, so the flag is already on when the switch happens.
            tabBarController.isSkipNextLogOnClicked = true
            tabBarController.changeTab(StoMainTab.ShoppingCart)
        }
        tracker.logFlurry(args, YI13NTracker.SCREENNAME_SHOPPINGCART_LIST)


    }
}
