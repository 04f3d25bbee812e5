/*
 * Handles a chat deep link by building a chat fragment from the request and pushing it as a
 * deep-link child fragment. The runnable is tagged with the chat tab id and requires login.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.chat.StoChatRequest
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import kotlinx.coroutines.launch

class StoChatDeepLinkRunnable(
    activity: FragmentActivity,
    private val request: StoChatRequest,
    animated: Boolean = false,
    addToBackStack: Boolean = false
) : StoDeepLinkRunnable(activity, animated, StoMainTab.Chat.tabId, addToBackStack) {

    override fun isRequiredLogin(): Boolean = true

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        activity.lifecycleScope.launch {
            // Nothing is pushed when the request yields no fragment, and no tracking is logged for
            // chat links.
            request.createChatFragmentOrNull()?.let(::executeDeepLinkChildFragment)
        }
    }
}
