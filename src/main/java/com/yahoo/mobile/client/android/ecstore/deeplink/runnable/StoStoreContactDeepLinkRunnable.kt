/*
 * Handles a store contact deep link by building the booth contact fragment for the link's store id
 * and passing it to executeDeepLinkChildFragment, the same helper the purchasing-note link uses.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothContactFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoStoreContactDeepLinkRunnable(activity: FragmentActivity,
                                      private val args: DeepLinkArgs,
                                      addToBackStack: Boolean = false,
                                      fragmentTag: String? = null,
                                      animate: Boolean = false)
    : StoCompatDeepLinkRunnable(activity, args, addToBackStack, fragmentTag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // The fragment is built here, but the base class helper decides how it is shown.
        executeDeepLinkChildFragment(StoBoothContactFragment.newInstance(args.requireStoreId()))
    }
}
