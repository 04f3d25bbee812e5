/*
 * Opens the voucher list for a logged-in user and then moves it to the tab named in the link.
 * Logged-out users are sent to the login prompt instead. This action logs no tracking event on
 * either branch.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.delay

internal class MyVoucherAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        if (ECAccountUtils.isNotLogin) {
            UriUtils.askLogInBeforeGo(args.requireLinkUrl(), args.isFromExternalLink(),
                activity)
        } else {
            // The fragment is kept in a local variable so the delayed coroutine works on the same
            // instance that was pushed. If no navigation controller is found, nothing is pushed
            // and no tab switch is scheduled.
            activity.findNavigationController()?.run {
                val fragment = ECMyVoucherFragment.newInstance()
                pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
                // launchWhenStarted holds the block until the activity is at least STARTED. The
                // tab is changed only if fragment.isValid() returns true once the wait ends.
                activity.lifecycleScope.launchWhenStarted {
                    delay(100L) // wait 100ms, then switch to the requested tab
                    if (fragment.isValid()) {
                        fragment.bringTo(args.requireMyVoucherTab())
                    }
                }
            }
        }
    }
}
