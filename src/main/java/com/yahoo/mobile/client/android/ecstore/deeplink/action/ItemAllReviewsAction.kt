/*
 * Opens the review listing activity for the deep link's product id, passing whether the link came
 * from outside the app, then logs a review-list visit.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewListingTabActivity

internal class ItemAllReviewsAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The screen opens as its own activity from the given one, not through the navigation
        // controller.
        StoReviewListingTabActivity.open(activity, args.requireProductId(), args.isFromExternalLink())
        tracker.log(args, YI13NTracker.SCREENNAME_ITEM_REVIEW_LIST, "linkItemReviewListPage")
    }
}
