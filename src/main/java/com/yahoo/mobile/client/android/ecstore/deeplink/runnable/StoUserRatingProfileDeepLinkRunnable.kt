/*
 * Answers a user rating profile deep link by starting StoRatingProfileActivity instead of pushing
 * a fragment, passing the link's ecid and whether the link came from inside the app.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoUserRatingProfileDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    shouldRegisterHandlerOnly: Boolean = false,
    logTag: String? = null,
    shouldSkipPendingRunnable: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, shouldRegisterHandlerOnly,logTag, shouldSkipPendingRunnable) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // A missing ecid becomes an empty string rather than stopping the launch, and no tracking
        // is logged here.
        StoRatingProfileActivity.open(activity, args.getEcid() ?: "", args.isFromInternalLink())
    }
}
