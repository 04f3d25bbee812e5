/*
 * Opens a URL from a deep link in the common web page fragment, then logs the common web screen
 * view with the linkWebPage tag.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoCommonWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoWebPageDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    shouldRegisterHandlerOnly: Boolean = false,
    logTag: String? = null,
    shouldSkipPendingRunnable: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, shouldRegisterHandlerOnly, logTag, shouldSkipPendingRunnable) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Unlike the topic links, the fragment goes through the inherited
        // executeDeepLinkChildFragment helper rather than a direct pushChildFragment call on the
        // navigation controller.
        executeDeepLinkChildFragment(StoCommonWebPageFragment.newInstance(args.requireOpenUrl()))
        tracker.log(args, YI13NTracker.SCREENNAME_COMMON_WEB, "linkWebPage")
    }

}
