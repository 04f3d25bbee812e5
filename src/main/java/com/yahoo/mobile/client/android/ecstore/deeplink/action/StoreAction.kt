/*
 * Opens a store's main page for a deep link. When the link asks for a shortcut or a favorite, it
 * also starts a background task with the store id and link URL. The page push, the optional task
 * and the tracking call run in that order. The task runs on a thread-pool executor, so this method
 * does not wait for it to finish.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.tasks.AddStoreShortcutTask
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class StoreAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        activity.findNavigationController()?.pushChildFragment(
            ECStoreMainPageFragment.newInstance(
                args.requireStoreId(),
                args.isFromExternalLink(),
                args.isDefaultProductTab
            ),
            R.anim.sto_enter,
            R.anim.sto_exit
        )

        // Either flag starts the same task, and it is started only once even when both flags are
        // set.
        if (args.isStoreAddShortcut() || args.isStoreAddFavorite()) {
            AddStoreShortcutTask(activity).executeOnExecutor(
                AsyncTaskCompat.THREAD_POOL_EXECUTOR,
                args.requireStoreId(),
                args.requireLinkUrl()
            )
        }

        // Logged as linkStorePage under the store categories screen name, even when no navigation
        // controller was found and no page was pushed.
        tracker.log(args, YI13NTracker.SCREENNAME_STORE_CATEGORIES, "linkStorePage")
    }
}
