/*
 * Opens the order rating list for the transaction id in the deep-link arguments by pushing it as a
 * child fragment of the current navigation controller.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoOrderRatingListFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoOrderRatingListDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRedirectFromApp: Boolean = false,
    referrer: String? = null,
    isInternal: Boolean = false,
) : StoCompatDeepLinkRunnable(activity, args, isRedirectFromApp, referrer, isInternal) {

    /**
     * With no navigation controller, the safe call skips the whole push, so requireTransactionId
     * is never evaluated.
     */
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        activity.findNavigationController()?.pushChildFragment(
            StoOrderRatingListFragment.newInstanceWithTransactionId(args.requireTransactionId())
        )
    }
}
