/*
 * Handles a my-voucher deep link by pushing a voucher fragment onto the activity's navigation
 * controller. The fragment opens on the tab taken from the link arguments.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMyVoucherFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoMyVoucherDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    keepStack: Boolean = false,
    tabId: String? = null,
    clearTop: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, keepStack, tabId, clearTop) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        val fragment = StoMyVoucherFragment.newInstance(args.requireMyVoucherTab())
        // No lifecycle wait or delay is used here. If no navigation controller is found, the
        // fragment is dropped, and this handler makes no tracking call.
        activity.findNavigationController()?.pushChildFragment(fragment)
    }
}
