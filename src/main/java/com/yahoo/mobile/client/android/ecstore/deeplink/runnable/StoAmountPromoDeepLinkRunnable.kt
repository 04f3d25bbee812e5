/*
 * Handles an amount-promotion deep link by launching the promotion detail activity through the
 * activity's result controller. The request carries the promotion id, store id and sort from the
 * link arguments, and the visit is logged under the promotions web screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoAmountPromoDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    animated: Boolean = false,
    tag: String? = null,
    addToBackStack: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, animated, tag, addToBackStack) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // If no result controller is found, the safe call skips the launch.
        activity.findActivityResultController()?.launchPromotionDetail(
            StoPromotionDetailActivity.ActivityRequest(
                promotionId = args.requirePromotionId(),
                storeId = args.requireStoreId(),
                sortId = args.getSort()
            )
        )
        // The log runs even when the launch was skipped because no controller was found.
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkAmountPromotePage")
    }
}
