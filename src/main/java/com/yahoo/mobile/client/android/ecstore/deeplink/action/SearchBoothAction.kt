/*
 * Handles a store search deep link. It pushes a search result fragment built from the link's
 * search condition onto the navigation stack, then logs the visit under the store search results
 * screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.SearchResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class SearchBoothAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // The safe call skips the push when no navigation controller exists, but the log call
        // after it runs either way.
        activity.findNavigationController()?.pushChildFragment(
            SearchResultFragment.newInstance(args.requireSearchCondition()),
            R.anim.sto_enter,
            R.anim.sto_exit
        )
        tracker.log(args, YI13NTracker.SCREENNAME_SEARCH_STORE_RESULTS, "linkStoreSRPPage")
    }
}
