/*
 * Handles the all-reviews deep link by starting StoReviewListingTabActivity for the product id in
 * the args, rather than pushing a fragment. It then logs the visit as the item review list screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewListingTabActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

/**
 * Open the [StoReviewListingTabActivity].
 */
internal class StoItemAllReviewsDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, isRequired2LC, name, isRequiredLogin) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Starts a separate activity through its open helper, so this step needs no navigation
        // controller lookup.
        StoReviewListingTabActivity.open(activity, args.requireProductId(), true)

        tracker.log(
            args = args,
            screenName = YI13NTracker.SCREENNAME_ITEM_REVIEW_LIST,
            action = "linkItemReviewListPage"
        )
    }
}
