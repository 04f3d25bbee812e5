/*
 * Opens a store's booth page from a deep link, may offer to add the store as a favorite, and logs
 * the visit. The booth fragment is pushed at once on the tab the link names. If no navigation
 * controller is found, the push is skipped, but the dialog and tracking still run. For shortcut or
 * favorite links, a coroutine waits for the started state, fetches the store, and shows the
 * add-favorite dialog.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoAddFavoriteStoreDialogFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson

class StoStoreDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    addToBackStack: Boolean = false,
    fragmentTag: String? = null,
    animate: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, addToBackStack, fragmentTag, animate) {

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        activity.findNavigationController()?.pushChildFragment(
            StoBoothFragment.newInstance(args.requireStoreId(), args.getBoothDefaultTab())
        )
        if (args.isStoreAddShortcut() || args.isStoreAddFavorite()) {
            activity.lifecycleScope.launchWhenStarted {
                val store = ECStoreClient.getStore(args.requireStoreId())
                val sourceUrl = args.requireLinkUrl()
                // The dialog needs both the fetched store and a non-empty source URL; if either is
                // missing, nothing is shown.
                if (store != null && sourceUrl.isNotEmpty()) {
                    StoAddFavoriteStoreDialogFragment.newInstance(
                        store.toJson(),
                        sourceUrl,
                        "from_smarturl"
                    ).apply {
                        // The tag comes from the dialog's hash code, so each instance gets its own
                        // tag.
                        show(this@StoStoreDeepLinkRunnable.activity.supportFragmentManager, hashCode().toString())
                    }
                }
            }
        }
        // Runs before the coroutine's fetch finishes, so the visit is logged whether or not the
        // dialog appears.
        tracker.log(args, YI13NTracker.SCREENNAME_STORE_CATEGORIES, "linkStorePage")
    }
}
