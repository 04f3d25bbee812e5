/*
 * Opens the promotion digger screen filtered by the link's filter. The push is handed to UriUtils
 * with the link's open delay, and no tracking event is logged.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECPromotionDiggerFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class PromotionDiggerAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        UriUtils.postDelayedPushChildFragment(
            activity,
            ECPromotionDiggerFragment.newInstance(null, null, args.getFilter(), false),
            args.openDelayInMillis
        )
    }
}
