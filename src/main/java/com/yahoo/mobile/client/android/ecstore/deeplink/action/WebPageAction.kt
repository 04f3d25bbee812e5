/*
 * Opens a web page deep link. It builds a common web page fragment from the link's open URL and
 * external-link flag and has it pushed after the delay carried in the args, not straight away. The
 * visit is logged under the common web screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECCommonWebPageFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

class WebPageAction : DeepLinkAction {

    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The fragment is created here, while the push itself is passed to the helper along with
        // the delay taken from the args.
        UriUtils.postDelayedPushChildFragment(
                activity,
                ECCommonWebPageFragment.newInstance(
                        url = args.requireOpenUrl(),
                        isFromExternalLink = args.isFromExternalLink()
                ),
                args.openDelayInMillis
        )
        tracker.log(
                args = args,
                screenName = YI13NTracker.SCREENNAME_COMMON_WEB,
                action = "linkWebPage"
        )
    }
}
