/*
 * Opens a store's booth page from a store shortcut and records the launch with three trackers.
 * Both the navigation controller and the handler controller must be found; otherwise nothing is
 * pushed and nothing is logged. The push is posted to the handler, so it runs later, while the
 * tracking calls run right away in this method.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcut
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoShortcutDeepLinkRunnable(
    activity: FragmentActivity,
    private val shortcut: StoBoothShortcut,
    addToBackStack: Boolean = false,
    fragmentTag: String? = null,
    animate: Boolean = false
) : StoDeepLinkRunnable(activity, addToBackStack, fragmentTag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        val controller = activity.findNavigationController() ?: return
        val handlerController = activity.findHandlerController() ?: return

        handlerController.handler.post {
            // Checked again inside the posted block because the activity may have become invalid
            // between posting and running.
            if (activity.isValid()) {
                controller.pushChildFragment(StoBoothFragment.newInstance(shortcut.storeId))
            }
        }

        // Tracking
        YI13NTracker.logEvent("tap",
            ECEventParams("shortcut", "store", "store_listing", shortcut.storeId, null, 0, 0, null))
        // The Flurry event carries both the store id and the store name, while the YI13N event
        // above carries only the id.
        val flurrParams = ECFlurryParams()
        flurrParams.targetId = shortcut.storeId
        flurrParams.targetName = shortcut.storeName
        FlurryTracker.logFlurryEvent("applaunch_shortcut", flurrParams)
        SplunkTracker.logStoreShortcutLaunch(shortcut)
    }
}
