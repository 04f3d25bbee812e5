/*
 * Routes a main-category deep link to the discovery stream tab. The constructor fixes that tab
 * instead of taking a tab id, and the category fragment is shown as a child there.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMainCategoryFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class StoMainCategoryDeepLinkRunnable(
    activity: FragmentActivity,
    args: DeepLinkArgs,
    keepStack: Boolean = false,
    clearTop: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, keepStack, StoMainTab.DiscoveryStream.tabId, clearTop) {
    /**
     * A new fragment is created on each call, and no link argument is passed to it.
     */
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        executeDeepLinkChildFragment(StoMainCategoryFragment.newInstance())
    }
}
