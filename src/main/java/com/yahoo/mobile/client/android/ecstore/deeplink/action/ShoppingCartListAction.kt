/*
 * Switches the app to the shopping cart tab for a deep link and records the cart list screen
 * through the tracker's Flurry logging.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.controller.impl.bringToShoppingCartTab
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

internal class ShoppingCartListAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The tab switch waits until the activity's lifecycle is at least started, so a link
        // handled during creation or while stopped is applied later. The tracker call below does
        // not wait for this.
        activity.lifecycleScope.launchWhenStarted {
            activity.findTabBarController()?.bringToShoppingCartTab()
        }

        tracker.logFlurry(args, YI13NTracker.SCREENNAME_SHOPPINGCART_LIST)
    }
}
