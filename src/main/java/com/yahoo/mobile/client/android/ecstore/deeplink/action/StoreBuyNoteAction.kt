/*
 * Shows a store's shopping note page from a deep link, posting the fragment after the link's open
 * delay. No tracking is logged.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.openDelayInMillis
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductShoppingNoteFragment
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

internal class StoreBuyNoteAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // The second argument is null, so the note fragment receives only the store id from the
        // link.
        UriUtils.postDelayedPushChildFragment(
            activity,
            ECProductShoppingNoteFragment.newInstance(args.requireStoreId(), null),
            args.openDelayInMillis
        )
    }
}
