/*
 * Handles a store search deep link by pushing StoSearchBoothSubCategoryFragment with the link's
 * required search condition as given. It then logs the link under the store search results screen
 * name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchBoothSubCategoryFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoSearchBoothDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate)  {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Unlike the category variant, the condition is not completed with seller or category
        // data. With no navigation controller the safe call skips both the push and
        // requireSearchCondition, yet tracking still runs.
        activity.findNavigationController()?.pushChildFragment(
            StoSearchBoothSubCategoryFragment.newInstance(args.requireSearchCondition())
        )
        tracker.log(args, YI13NTracker.SCREENNAME_SEARCH_STORE_RESULTS, "linkStoreSRPPage")
    }

}
