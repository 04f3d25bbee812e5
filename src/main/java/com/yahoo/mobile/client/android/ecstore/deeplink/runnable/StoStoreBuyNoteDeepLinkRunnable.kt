/*
 * Handles a store purchasing-note deep link by pushing the booth purchasing-note fragment for the
 * link's store id through the base class helper executeDeepLinkChildFragment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothPurchasingNoteFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoStoreBuyNoteDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToBackStack: Boolean = false,
    fragmentTag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToBackStack, fragmentTag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Unlike the store and cart links, this link logs no tracking.
        executeDeepLinkChildFragment(StoBoothPurchasingNoteFragment.newInstance(args.requireStoreId()))
    }
}
