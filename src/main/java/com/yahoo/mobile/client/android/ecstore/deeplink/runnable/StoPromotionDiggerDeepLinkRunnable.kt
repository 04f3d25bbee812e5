/*
 * Handles a promotion-digger deep link by pushing a StoPromotionDiggerFragment as a child
 * fragment, configured only by the filter carried in the link. No tracking call is made.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoPromotionDiggerFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoPromotionDiggerDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // The first two arguments are null and the last is false, so the filter is the only value
        // taken from the deep link.
        executeDeepLinkChildFragment(StoPromotionDiggerFragment
            .newInstance(null, null, args.getFilter(), false))
    }

}
