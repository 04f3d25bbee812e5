/*
 * Opens the product item page for a deep link and logs the link under the item-main screen name.
 * The page is launched through the activity's result controller once the activity is started,
 * optionally after a delay taken from the link arguments.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import kotlinx.coroutines.delay

class StoItemDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    keepStack: Boolean = false,
    tabId: String? = null,
    clearTop: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, keepStack, tabId, clearTop) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        val productId = args.getProductId()
        val delayTime = args.openDelayInMillis
        // launchWhenStarted suspends until the lifecycle is at least STARTED, so a link handled in
        // the background waits instead of launching. The tracker.log call below does not wait and
        // runs before the launch.
        activity.lifecycleScope.launchWhenStarted {
            // A delay of zero or less skips waiting; a delay of 500 launches the page about half a
            // second after start.
            if (delayTime > 0) {
                delay(delayTime)
            }
            // Checked after the delay because the activity may finish while waiting; in that case
            // the launch is dropped.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val controller = activity.findActivityResultController()
                // If no controller is found, nothing is launched. A missing product id is passed
                // on as an empty string rather than stopping the launch.
                controller?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductId(
                        productId ?: ""
                    )
                )
            }
        }

        // Add deep link stats
        tracker.log(
            args,
            YI13NTracker.SCREENNAME_ITEM_MAIN,
            "linkItemPage"
        )
    }
}
