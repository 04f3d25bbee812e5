/*
 * Pushes the find-store search result screen, built from the deep link's search condition, onto
 * the navigation stack with the sto enter and exit animations, then logs a search-results visit.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchSdkFindStoreResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class FindStoreAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // Without a navigation controller nothing is pushed, but the log below still records the
        // visit.
        activity.findNavigationController()?.pushChildFragment(
                ECSearchSdkFindStoreResultFragment.newInstance(args.requireSearchCondition()),
                R.anim.sto_enter,
                R.anim.sto_exit
        )
        tracker.log(args, YI13NTracker.SCREENNAME_SEARCH_RESULTS, "linkSearchResultPage")
    }
}
