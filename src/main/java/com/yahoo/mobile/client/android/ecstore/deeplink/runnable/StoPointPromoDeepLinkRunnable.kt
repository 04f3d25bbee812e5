/*
 * Handles a point-activity promotion deep link by pushing a StoPointActivityFragment, built from
 * the link's promotion and store ids, as a child fragment. It then logs the link under the
 * promotions screen name.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoPointActivityFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoPointPromoDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Missing promotion or store ids do not stop this link, unlike the require getters used by
        // sibling runnables; each falls back to an empty string.
        executeDeepLinkChildFragment(
            StoPointActivityFragment.newInstance(args.getPromotionId() ?: "",
                args.getStoreId() ?: ""
            )
        )
        // Logging runs after the push, so it is skipped if the push call throws.
        tracker.log(args, YI13NTracker.SCREENNAME_PROMOTIONS_WEB, "linkPointActivityPromotePage")
    }

}
