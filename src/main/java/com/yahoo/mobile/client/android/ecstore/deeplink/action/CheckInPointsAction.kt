/*
 * Builds a check-in points fragment from the deep link's data key and pushes it as a child
 * fragment through UriUtils's delayed push, using the delay the args carry.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.ui.ECCheckInPointsFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class CheckInPointsAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // Unlike the other actions, this one writes no tracker log.
        UriUtils.postDelayedPushChildFragment(
                activity,
                ECCheckInPointsFragment.newInstance(args.requireDataKey()),
                args.openDelayInMillis
        )
    }
}
