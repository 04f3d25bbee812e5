/*
 * Shows a store's contact page from a deep link. The contact fragment is pushed after the link's
 * open delay, with only the store id passed along and nothing logged.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreContactFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class StoreContactAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The fragment is created now, but it is only pushed once openDelayInMillis has elapsed.
        UriUtils.postDelayedPushChildFragment(
            activity,
            ECStoreContactFragment.newInstance(args.requireStoreId()),
            args.openDelayInMillis
        )
    }
}
