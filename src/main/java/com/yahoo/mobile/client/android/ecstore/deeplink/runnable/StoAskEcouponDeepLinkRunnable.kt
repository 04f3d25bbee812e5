/*
 * Handles an ask-ecoupon deep link by showing the ecoupon promotion fragment for the link's
 * activity id as a deep-link child fragment. It then logs the visit under the ecoupons web screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoEcouponPromotionFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoAskEcouponDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    animated: Boolean = false,
    tag: String? = null,
    addToBackStack: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, animated, tag, addToBackStack) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        executeDeepLinkChildFragment(StoEcouponPromotionFragment.newInstanceForAskEcoupon(args.requireActivityId()))
        tracker.log(args, YI13NTracker.SCREENNAME_ECOUPONS_WEB, "linkAskEcouponPage")
    }
}
