/*
 * Opens a store's Q&A screen as a separate activity, passing the store id and message id from the
 * deep link. Unlike the fragment actions, it uses no navigation controller, no delay and no
 * tracking.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreQnaActivity

internal class StoreQnaAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        ECStoreQnaActivity.open(activity, args.requireStoreId(), args.requireMessageId())
    }
}
