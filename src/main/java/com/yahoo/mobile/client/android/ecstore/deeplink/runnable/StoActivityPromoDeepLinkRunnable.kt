/*
 * Handles an activity-promotion deep link by showing StoMarketingActivityNoteFragment for the
 * link's open URL as a deep-link child fragment. It then logs the visit under the promotions web
 * screen.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMarketingActivityNoteFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoActivityPromoDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    animated: Boolean = false,
    tag: String? = null,
    addToBackStack: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, animated, tag, addToBackStack) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        executeDeepLinkChildFragment(StoMarketingActivityNoteFragment.newInstance(args.requireOpenUrl()))
        // The log call runs after the push, on the same call path.
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkActivityPromotePage")
    }
}
