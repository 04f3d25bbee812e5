/*
 * Handles the amount-promotion deep link by launching the promotion detail activity for the link's
 * promotion id, store id and sort, then logging the launch under the promotions-web screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity

class AmountPromoAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {

        // If the activity has no result controller, the safe call skips the launch, but the deep
        // link is still logged below.
        activity.findActivityResultController()?.launchPromotionDetail(
                StoPromotionDetailActivity.ActivityRequest(
                        args.requirePromotionId(),
                        args.requireStoreId(),
                        args.getSort()))

        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkAmountPromotePage")
    }
}
