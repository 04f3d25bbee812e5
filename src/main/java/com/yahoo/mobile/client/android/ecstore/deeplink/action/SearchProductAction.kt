/*
 * Opens search results for a deep link by passing the link's search condition straight to a new
 * results fragment, which is pushed with the store enter and exit animations.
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

internal class SearchProductAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // If no navigation controller is found, the ?. call skips the push, but the tracker call
        // below still runs, so the link is logged even when nothing is shown.
        activity.findNavigationController()?.pushChildFragment(
            SearchResultFragment.newInstance(args.requireSearchCondition()),
            R.anim.sto_enter,
            R.anim.sto_exit
        )

        tracker.log(args, YI13NTracker.SCREENNAME_SEARCH_RESULTS, "linkSearchResultPage")
    }
}
