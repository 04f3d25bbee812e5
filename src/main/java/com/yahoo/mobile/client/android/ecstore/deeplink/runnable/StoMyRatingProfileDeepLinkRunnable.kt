/*
 * Handles a my-review deep link by opening the rating profile activity on the tab named in the
 * link arguments. It then logs the link under the my-review screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoMyRatingProfileDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    keepStack: Boolean = false,
    tabId: String? = null,
    clearTop: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, keepStack, tabId, clearTop) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // requireMyReviewTab means the tab must be present in the arguments. The activity opens
        // through its own open helper instead of a fragment push, before the log call runs.
        StoRatingProfileActivity.open(activity, args.requireMyReviewTab())

        // Add deep link stats
        tracker.log(
            args,
            YI13NTracker.SCREENNAME_MY_REVIEW,
            "linkMyReviewPage"
        )
    }
}
