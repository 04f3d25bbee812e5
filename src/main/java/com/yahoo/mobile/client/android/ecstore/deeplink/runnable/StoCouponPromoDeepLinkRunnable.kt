/*
 * Handles the e-coupon promotion deep link: it pushes a StoEcouponPromotionFragment for the
 * promotion and store ids from the args onto the activity's navigation controller. It then logs
 * the visit under the promotions screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoEcouponPromotionFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Opens [StoEcouponPromotionFragment].
 */
internal class StoCouponPromoDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, isRequired2LC, name, isRequiredLogin) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // If the activity has no navigation controller, the safe call skips the push, yet the
        // tracking log below still runs.
        activity.findNavigationController()?.pushChildFragment(
            StoEcouponPromotionFragment.newInstance(
                args.requirePromotionId(),
                args.requireStoreId()
            )
        )

        // Logs after the push is requested, passing the same args so the event carries the link's
        // data.
        tracker.log(
            args = args,
            screenName = YI13NTracker.SCREENNAME_PROMOTIONS_WEB,
            action = "linkEcouponPromotePage"
        )
    }
}
