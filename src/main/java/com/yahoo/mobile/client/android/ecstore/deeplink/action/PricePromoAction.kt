/*
 * Launches the promotion detail activity through the activity-result controller. It builds the
 * request from the promotion id, the store id and an optional sort order, then logs the price
 * promotion visit.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity

internal class PricePromoAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // When no activity-result controller is found, nothing is launched. The tracking call
        // below still runs.
        activity.findActivityResultController()?.launchPromotionDetail(StoPromotionDetailActivity.ActivityRequest(
            args.requirePromotionId(), args.requireStoreId(), args.getSort()
        ))
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkPricePromotePage")
    }
}
