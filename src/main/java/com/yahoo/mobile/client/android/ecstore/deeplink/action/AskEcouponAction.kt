/*
 * Handles the ask-e-coupon deep link by pushing an e-coupon promotion details fragment for the
 * link's open URL after the args' open delay, then logging the launch under the e-coupons-web
 * screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECEcouponPromotionDetailsFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

class AskEcouponAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The first two arguments are passed as null, so only the open URL is supplied to the
        // fragment.
        UriUtils.postDelayedPushChildFragment(activity,
                ECEcouponPromotionDetailsFragment.newInstance(null, null, args.requireOpenUrl()),
                args.openDelayInMillis)

        tracker.log(args, YI13NTracker.SCREENNAME_ECOUPONS_WEB, "linkAskEcouponPage")
    }
}
