/*
 * Switches the tab bar to the discovery stream tab through the delayed bring-to helper with a
 * delay of 0, then logs a home-page visit under the discovery stream screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.postDelayedBringTo
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

internal class HomeAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // If the activity has no tab bar controller, no tab switch happens, but the visit is still
        // logged.
        findTabBarController(activity)?.postDelayedBringTo(activity, ECConstants.ECStoreTab.DISCOVERY_STREAM, 0)
        tracker.log(args, YI13NTracker.SCREENNAME_DISCOVERY_STREAM, "linkHomePage")
    }
}
