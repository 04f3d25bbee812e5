/*
 * Opens the store page named by an app-shortcut launch argument and logs that launch. The argument
 * is parsed into an ECStore. If that works, the store main page is pushed through a posted
 * runnable, and the tap is logged to YI13N, Flurry and Splunk. An argument that does not parse to
 * a store only sets the cold-start mark.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController

/**
 * Controller that handles app shortcut click.
 */
class StoShortcutController(
    private val activity: FragmentActivity,
    private val navigationController: NavigationController
) {
    /**
     * Handle shortcut intent.
     */
    fun processNewIntent(handler: Handler, argument: String?) {
        // This runs before parsing, so the mark is set even when the argument is null or does not
        // parse to a store.
        ColdStartTracker.setColdStartRefreshContentTimeLogged()
        val store = ECDataModel.parseArgument(argument, ECStore::class.java)
        if (store != null) {
            // onTabChanged in StoTabBarControllerImpl clears this flag, so it stays true only
            // until the user first changes tab.
            OrderTracker.isAppLaunchByIntent = true

            // Posting delays the fragment push until the handler runs it. The three tracking calls
            // below run first, at the time of the call.
            handler.post(object : ECRunnable<FragmentActivity>(activity) {
                override fun execute(activity: FragmentActivity) {
                    // The activity can be finished between posting and running, and then no
                    // fragment is pushed.
                    if (!LifeCycleUtils.isValid(activity)) {
                        return
                    }

                    navigationController.pushChildFragment(
                        ECStoreMainPageFragment.newInstance(
                            store.storeId,
                            null
                        ),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                    )
                }
            })

            // Log to YI13N.
            YI13NTracker.logEvent(
                "tap", ECEventParams(
                "shortcut", "store",
                "store_listing", store.storeId, null, 0, 0, null
            ))

            // Flurry gets both the store id and the store name, while YI13N above gets only the
            // id.
            val flurryParams = ECFlurryParams()
            flurryParams.targetId = store.storeId
            flurryParams.targetName = store.storeName
            FlurryTracker.logFlurryEvent("applaunch_shortcut", flurryParams)

            SplunkTracker.logFavoriteStoreShortCut(store, "launch", "from_smarturl")
        }
    }
}
