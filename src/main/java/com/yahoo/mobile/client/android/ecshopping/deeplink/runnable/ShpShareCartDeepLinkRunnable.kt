/*
 * Opens a shared cart web page for a deep link: it pushes a ShpWebPageFragment built from the URL
 * as a child fragment. It differs from the legacy cart runnable only in the extra fixed arguments
 * passed to newInstance.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class ShpShareCartDeepLinkRunnable(
    activity: FragmentActivity,
    private val url: String,
    targetTab: String? = null,
) : ShpDeepLinkRunnable(activity, false, targetTab, false) {

    /**
     * The push is launched in the activity's lifecycleScope and ignores pushMode. The extra
     * newInstance arguments are a null followed by three false flags.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity.lifecycleScope.launch {
            executeDeepLinkChildFragment(ShpWebPageFragment.newInstance(url, null, false, false, false))
        }
    }
}
