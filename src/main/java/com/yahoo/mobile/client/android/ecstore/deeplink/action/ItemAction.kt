/*
 * Opens the item page for the deep link's product id from the activity's lifecycle coroutine,
 * after an optional delay, through the activity result controller as a product request. The
 * tracker log is written synchronously, before the coroutine runs.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import kotlinx.coroutines.delay

internal class ItemAction : DeepLinkAction {
    override fun execute(
            activity: FragmentActivity,
            tracker: DeepLinkTracker,
            args: DeepLinkArgs
    ) {
        val productId = args.getProductId()
        val fromExternalLink = args.isFromExternalLink()
        val delayInMillis = args.openDelayInMillis
        activity.lifecycleScope.launchWhenStarted {
            // A delay of zero or less skips the wait; for example, 500 waits half a second after
            // the activity is started.
            if (delayInMillis > 0) {
                delay(delayInMillis)
            }

            // activity status may have changed while waiting
            if (!activity.isFinishing && !activity.isDestroyed) {
                // A null product id is passed on as an empty string rather than stopping the
                // launch.
                activity.findActivityResultController()?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductId(productId.orEmpty())
                )
            }
        }
        // This runs right away, so the visit is logged even when no item page opens, for example
        // when the activity finishes during the delay.
        tracker.log(args, YI13NTracker.SCREENNAME_ITEM_MAIN, "linkItemPage")
    }
}
