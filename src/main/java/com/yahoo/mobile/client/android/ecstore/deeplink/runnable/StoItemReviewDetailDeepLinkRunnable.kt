/*
 * Handles a review-detail deep link by starting the review detail activity for the product and
 * review ids in the link arguments. It then logs the link under the review-detail screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoItemReviewDetailDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    keepStack: Boolean = false,
    tabId: String? = null,
    clearTop: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, keepStack, tabId, clearTop) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Both ids come from require accessors, so the link must carry them. The activity is
        // started directly rather than pushed as a fragment, and this happens before the log call.
        activity.startActivity(StoReviewDetailActivity.createIntent(activity, args.requireProductId(), args.requireReviewId(), true))

        // Add deep link stats
        tracker.log(
            args,
            YI13NTracker.SCREENNAME_ITEM_REVIEW_DETAIL,
            "linkItemReviewDetailPage"
        )
    }
}
