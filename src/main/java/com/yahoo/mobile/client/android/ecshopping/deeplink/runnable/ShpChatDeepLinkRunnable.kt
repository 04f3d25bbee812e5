/*
 * Opens a chat screen from a deep link: the chat fragment is built asynchronously from the request
 * and then pushed as a child of the deep link. It always reports that login is required.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatRequest
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

import kotlinx.coroutines.launch

@StabilityInferred(parameters = 1)
class ShpChatDeepLinkRunnable(
    activity: FragmentActivity,
    private val request: ShpChatRequest,
    isSplashEnd: Boolean = false,
    targetTab: String? = null,
    isRedirectFromApp: Boolean = false
) : ShpDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    private val isRequiredLogin = true

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Runs in the activity's lifecycle scope, so the build is cancelled if the activity is
        // destroyed; when createChatFragmentOrNull yields null nothing is pushed.
        activity.lifecycleScope.launch {
            request.createChatFragmentOrNull()
                ?.let { fragment ->
                    executeDeepLinkChildFragment(fragment)
                }
        }
    }

    override fun isRequiredLogin() = isRequiredLogin
}
