/*
 * Opens the favorites tab for a deep link and selects the sub-tab given by defaultTab. Unlike the
 * handlers that receive link arguments, it is given only that tab value. The base class gets the
 * MyFavorite tab id, and the sub-tab switch is posted to the current tab fragment's lifecycle.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMyFavoriteTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class StoMyFavoriteDeepLinkRunnable(
    activity: FragmentActivity,
    val defaultTab: ECConstants.ECMyFavoriteTab,
    keepStack: Boolean = false,
    clearTop: Boolean = false
) : StoDeepLinkRunnable(activity, keepStack, StoMainTab.MyFavorite.tabId, clearTop){
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Nothing happens if there is no navigation controller or no current tab fragment, or if
        // the current tab is not an ECSuperTabFragment.
        val navController = activity.findNavigationController()
        navController?.currentTabFragment?.let { tabFragment ->
            if (tabFragment is ECSuperTabFragment) {
                // Waits until the tab fragment is resumed before calling bringTo. If its top
                // fragment is not a StoMyFavoriteTabFragment, the call is skipped.
                tabFragment.lifecycleScope.launchWhenResumed {
                    (tabFragment.topFragment as? StoMyFavoriteTabFragment)?.bringTo(defaultTab)
                }
            }
        }
    }
}
