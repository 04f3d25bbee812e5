/*
 * Handles the activity-promotion deep link by pushing a marketing note fragment for the link's
 * open URL, then logging the launch under the promotions-web screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMarketingActivityNoteFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

class ActivityPromoAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {

        // The push is posted with the args' open delay, but tracker.log below runs right away, so
        // tracking does not wait for the fragment to be pushed.
        UriUtils.postDelayedPushChildFragment(activity,
                ECMarketingActivityNoteFragment.newInstance(args.requireOpenUrl(), args.isFromExternalLink()),
                args.openDelayInMillis)

        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkActivityPromotePage")
    }
}
