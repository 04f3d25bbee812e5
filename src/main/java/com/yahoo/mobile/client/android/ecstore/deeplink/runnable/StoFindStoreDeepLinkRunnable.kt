/*
 * Handles the find-store search deep link: it pushes a StoSearchFindStoreResultFragment built from
 * the search condition in the args onto the activity's navigation controller. It then logs the
 * visit as a search results page.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchFindStoreResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Opens [StoSearchFindStoreResultFragment].
 */
internal class StoFindStoreDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, isRequired2LC, name, isRequiredLogin) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // With no navigation controller the safe call skips the push, but the log below still
        // runs.
        activity.findNavigationController()?.pushChildFragment(
            StoSearchFindStoreResultFragment.newInstance(args.requireSearchCondition())
        )

        // Uses the shared tracker from StoCompatDeepLinkRunnable with the same args.
        tracker.log(
            args = args,
            screenName = YI13NTracker.SCREENNAME_SEARCH_RESULTS,
            action = "linkSearchResultPage"
        )
    }
}
