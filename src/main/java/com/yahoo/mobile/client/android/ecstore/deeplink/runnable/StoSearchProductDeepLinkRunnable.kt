/*
 * Handles a product search deep link by pushing StoSearchResultFragment, built from the link's
 * required search condition, through the activity's navigation controller. It then logs the link
 * under the search results screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoSearchProductDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // A null navigation controller skips the push without error, and because of the safe call
        // requireSearchCondition is then never evaluated; the tracking call below still runs.
        activity.findNavigationController()?.pushChildFragment(
            StoSearchResultFragment.newInstance(args.requireSearchCondition())
        )
        tracker.log(args, YI13NTracker.SCREENNAME_SEARCH_RESULTS, "linkSearchResultPage")
    }
}
