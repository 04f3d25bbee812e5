/*
 * Opens the LINE Pay confirmation screen for a deep link by building ShpLinePayConfirmFragment
 * from the incoming Intent. The fragment is pushed as a child through the activity's navigation
 * controller. The splash, tab and redirect settings are passed straight to the base runnable.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpLinePayConfirmFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 0)
class ShpLinePayConfirmDeepLinkRunnable(
    activity: FragmentActivity,
    private val intent: Intent,
    isSplashEnd: Boolean = false,
    targetTab: String? = null,
    isRedirectFromApp: Boolean = false,
): ShpDeepLinkRunnable(activity, isSplashEnd, targetTab = targetTab, isRedirectFromApp = isRedirectFromApp) {
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Unlike the cart runnables, this push happens synchronously with no coroutine, and
        // pushMode is ignored. If the activity has no navigation controller, the safe call skips
        // the push, so the deep link does nothing.
        activity.findNavigationController()?.pushChildFragment(ShpLinePayConfirmFragment.newInstance(intent))
    }

}
