/*
 * Handles a deep link to one item review by opening the review detail screen, then logging the
 * visit under the item review detail screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECReviewDetailActivity

internal class ItemReviewDetailAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // The product id and review id both come from the require accessors. The external-link
        // flag is passed along so the review screen knows how it was reached.
        ECReviewDetailActivity.open(activity, args.requireProductId(), args.requireReviewId(), args.isFromExternalLink())
        tracker.log(args, YI13NTracker.SCREENNAME_ITEM_REVIEW_DETAIL, "linkItemReviewDetailPage")
    }
}
