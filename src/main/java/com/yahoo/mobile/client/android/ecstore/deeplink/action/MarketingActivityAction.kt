/*
 * Handles a marketing activity deep link. It pushes a marketing activity fragment, built from a
 * module id and a data key, onto the current navigation stack with the store's enter and exit
 * animations. It then logs the visit.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMarketingActivityFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class MarketingActivityAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // If no navigation controller is found, the safe call pushes nothing. The tracking call
        // below still runs in that case.
        activity.findNavigationController()?.pushChildFragment(ECMarketingActivityFragment.newInstance(args.requireModuleId(), args.requireDataKey()), R.anim.sto_enter, R.anim.sto_exit)
        tracker.log(args, YI13NTracker.SCREENNAME_MARKETING_ACTIVITY, "linkMarketingActivityPage")
    }
}
