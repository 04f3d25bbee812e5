/*
 * Opens the user's own rating profile on the requested review tab. When the user is not logged in,
 * it asks them to log in first.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class MyRatingProfileAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // On the logged-out branch, the original link URL and the external-link flag go to the
        // login prompt. Nothing is tracked there. The profile screen opens, and the visit is
        // logged, only when a user is logged in.
        if (ECAccountUtils.isNotLogin) {
            UriUtils.askLogInBeforeGo(args.requireLinkUrl(), args.isFromExternalLink(),
                activity)
        } else {
            StoRatingProfileActivity.open(activity, args.requireMyReviewTab())
            tracker.log(args, YI13NTracker.SCREENNAME_MY_REVIEW, "linkMyReviewPage")
        }
    }
}
