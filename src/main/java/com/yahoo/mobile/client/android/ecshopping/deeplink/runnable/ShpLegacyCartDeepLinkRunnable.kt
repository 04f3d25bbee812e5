/*
 * Opens a cart web page for a deep link: it pushes a ShpWebPageFragment built from the URL as a
 * child fragment. The base class gets fixed false flags, so only the activity, URL and optional
 * tab vary.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class ShpLegacyCartDeepLinkRunnable(
    activity: FragmentActivity,
    private val url: String,
    targetTab: String? = null,
) : ShpDeepLinkRunnable(activity, false, targetTab, false) {

    /**
     * pushMode is ignored. The push runs in a coroutine on the activity's lifecycleScope, so it is
     * cancelled if the activity is destroyed before it runs, and this method returns before the
     * push happens.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity.lifecycleScope.launch {
            executeDeepLinkChildFragment(ShpWebPageFragment.newInstance(url))
        }
    }
}
