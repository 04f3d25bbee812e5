/*
 * Switches to the top-level tab named by a deep link after the link's open delay, then logs the
 * matching screen name through the tracker's Flurry logging.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.postDelayedBringTo
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

internal class StoreTabAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        val tab = args.requireStoreTab()
        // If no tab bar controller is found, the switch is skipped, but the screen name is still
        // computed and logged.
        activity.findTabBarController()?.postDelayedBringTo(activity, tab, args.openDelayInMillis)
        // This when has no else branch, so it must cover every ECStoreTab value. A new tab value
        // without a branch here will not compile. For example, SHOPPING_CART maps to the cart list
        // screen name.
        val screenName = when (tab) {
            ECConstants.ECStoreTab.DISCOVERY_STREAM -> YI13NTracker.SCREENNAME_DISCOVERY_STREAM
            ECConstants.ECStoreTab.FAVORITE_STORE -> YI13NTracker.SCREENNAME_FAV_STORES
            ECConstants.ECStoreTab.MAIN_CATEGORY -> YI13NTracker.SCREENNAME_CATEGORIES_HOME
            ECConstants.ECStoreTab.SHOPPING_CART -> YI13NTracker.SCREENNAME_SHOPPINGCART_LIST
            ECConstants.ECStoreTab.MY_ACCOUNT -> YI13NTracker.SCREENNAME_MYACCOUNT
        }

        tracker.logFlurry(args, screenName)
    }
}
