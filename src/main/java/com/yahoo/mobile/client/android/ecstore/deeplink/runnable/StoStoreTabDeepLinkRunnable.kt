/*
 * Handles a deep link that opens one of the main tabs: it switches the tab bar to the tab named in
 * the link arguments, refreshes the discovery stream when that tab is chosen, and then logs a
 * screen view for the tab.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoDiscoveryTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class StoStoreTabDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    shouldRegisterHandlerOnly: Boolean = false,
    logTag: String? = null,
    shouldSkipPendingRunnable: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, shouldRegisterHandlerOnly, logTag, shouldSkipPendingRunnable) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        //Change the main tab
        val mainTab = args.requireMainTab()
        // If the activity has no tab bar controller, the tab switch is skipped, but the refresh
        // and the tracking below still run.
        activity.findTabBarController()?.changeTab(mainTab)
        if (mainTab == StoMainTab.DiscoveryStream) {
            //Refresh discovery tab
            activity.lifecycleScope.launchWhenResumed {
                val firstFragment = activity.findNavigationController()?.topFragment
                // Only a StoDiscoveryTabFragment on top is refreshed; any other top fragment, or a
                // missing navigation controller, leaves the stream as it is.
                if (firstFragment is StoDiscoveryTabFragment) {
                    firstFragment.onRefresh()
                }
            }
        }
        // The when is used as a value, so it must cover every StoMainTab case; a new tab will not
        // compile until it gets a screen name here.
        val screenName = when (mainTab) {
            StoMainTab.Chat -> YI13NTracker.SCREENNAME_CATEGORIES_HOME
            StoMainTab.DiscoveryStream -> YI13NTracker.SCREENNAME_DISCOVERY_STREAM
            StoMainTab.MyFavorite -> YI13NTracker.SCREENNAME_FAV_STORES
            StoMainTab.ShoppingCart -> YI13NTracker.SCREENNAME_SHOPPINGCART_LIST
            StoMainTab.MyAccount -> YI13NTracker.SCREENNAME_MYACCOUNT
        }
        tracker.logFlurry(args, screenName)
    }
}
