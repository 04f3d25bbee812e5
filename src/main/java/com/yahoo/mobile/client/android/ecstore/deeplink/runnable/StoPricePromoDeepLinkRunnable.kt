/*
 * Handles a price-promotion deep link by launching StoPromotionDetailActivity through the
 * activity's result controller rather than pushing a fragment. It passes the promotion id, store
 * id and sort from the link, then logs the link under the promotions screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoPricePromoDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Both ids go through require getters while sort may be absent. With no result controller
        // the launch is skipped silently, and the arguments are not even read, but the tracking
        // call below still runs.
        activity.findActivityResultController()?.launchPromotionDetail(StoPromotionDetailActivity.ActivityRequest(
            args.requirePromotionId(),
            args.requireStoreId(),
            args.getSort()
        ))
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkPricePromotePage")
    }

}
