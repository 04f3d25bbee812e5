/*
 * Pushes the e-coupon promotion details screen for the deep link's promotion and store ids onto
 * the navigation stack with the sto enter and exit animations, then logs the visit.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECEcouponPromotionDetailsFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class CouponPromoAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // Without a navigation controller the push is skipped, but the tracker log below still
        // runs.
        activity.findNavigationController()?.pushChildFragment(
                ECEcouponPromotionDetailsFragment.newInstance(args.requirePromotionId(), args.requireStoreId(), null),
                R.anim.sto_enter,
                R.anim.sto_exit
        )
        // Logged under the promotions web screen name with the label linkEcouponPromotePage.
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkEcouponPromotePage")
    }
}
