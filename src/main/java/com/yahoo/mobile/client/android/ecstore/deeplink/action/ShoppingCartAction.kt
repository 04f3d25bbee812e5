/*
 * Opens the shopping cart for one product and spec from a deep link. The cart fragment is pushed
 * after the link's open delay instead of at once. Unlike the search actions, it logs nothing to
 * the tracker.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECShoppingCartFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class ShoppingCartAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        val fragment = ECShoppingCartFragment.newInstance(args.requireProductId(), args.requireSpecId())
        // The external-link flag is added to the fragment's arguments before the fragment is
        // posted, so it is already set when the delayed push happens.
        fragment.arguments?.putBoolean("isFromExternalLink", args.isFromExternalLink())
        UriUtils.postDelayedPushChildFragment(activity, fragment, args.openDelayInMillis)
    }
}
