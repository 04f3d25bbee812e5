/*
 * Pushes the order rating list fragment for the transaction id from the link onto the navigation
 * stack. No tracking event is logged here.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECOrderRatingListFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class OrderRatingListAction : DeepLinkAction {
    override fun execute(
        activity: FragmentActivity,
        tracker: DeepLinkTracker,
        args: DeepLinkArgs
    ) {
        // The fragment is built through the transaction-id factory. A missing navigation
        // controller makes this a no-op through the safe call.
        activity.findNavigationController()?.pushChildFragment(ECOrderRatingListFragment.newInstanceWithTransactionId(args.requireTransactionId()), R.anim.sto_enter, R.anim.sto_exit)
    }
}
