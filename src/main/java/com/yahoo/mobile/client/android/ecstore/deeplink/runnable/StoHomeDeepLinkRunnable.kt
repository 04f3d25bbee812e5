/*
 * Handles the home deep link by switching the tab bar to the DiscoveryStream tab instead of
 * pushing a fragment. It then logs the visit under the discovery stream screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

/**
 * Switches to the [StoMainTab.DiscoveryStream] tab.
 */
internal class StoHomeDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, isRequired2LC, name, isRequiredLogin) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // The tab bar controller may be absent; in that case no tab changes, but the event below
        // is still logged.
        val navigationController = activity.findTabBarController()
        if (navigationController != null) {
            navigationController.changeTab(StoMainTab.DiscoveryStream)
        }

        // The action name linkHomePage is the same one the fallback runnable uses when it logs an
        // opened URL.
        tracker.log(
            args = args,
            screenName = YI13NTracker.SCREENNAME_DISCOVERY_STREAM,
            action = "linkHomePage"
        )
    }
}
