/*
 * Handles a shopping-cart deep link by pushing StoShoppingCartFragment as a child fragment for the
 * product and spec named in the link. Both ids are required and nothing is logged to the tracker.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoShoppingCartFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoShoppingCartDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToStack: Boolean = false,
    tag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToStack, tag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Like the point and digger runnables, this pushes through the base class's
        // executeDeepLinkChildFragment rather than the navigation controller used by the search
        // runnables.
        executeDeepLinkChildFragment(StoShoppingCartFragment.newInstance(args.requireProductId(), args.requireSpecId()))
    }

}
