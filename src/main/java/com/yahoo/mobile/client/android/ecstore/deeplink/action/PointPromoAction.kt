/*
 * Opens the point activity promotion detail for a promotion and store taken from the link. It then
 * logs the visit under the promotions web screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECPointActivityDetailFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class PointPromoAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // The push is handed to UriUtils together with the link's open delay instead of being
        // pushed directly. The ids come from the get accessors, not the require accessors used by
        // most other actions. The tracking call runs right after this call returns.
        UriUtils.postDelayedPushChildFragment(
            activity,
            ECPointActivityDetailFragment.newInstance(args.getPromotionId(), args.getStoreId()),
            args.openDelayInMillis
        )
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkPointActivityPromotePage")
    }
}
