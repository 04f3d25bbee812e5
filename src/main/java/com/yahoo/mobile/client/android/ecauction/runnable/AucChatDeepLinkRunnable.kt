/*
 * Handles a deep link into a one-to-one chat channel with the given peer user, under the
 * "tab_chat" tab, and needs both login and 2LC. The background fetch builds the chat fragment once
 * the activity is started and reports the outcome to the listener. The fragment is kept in a field
 * until the push step adds it as a child fragment. Cleanup clears the tracked jobs and drops the
 * fragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.annotation.SuppressLint
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import kotlinx.coroutines.launch

class AucChatDeepLinkRunnable constructor(
    activity: FragmentActivity,
    private val peerUserId: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean,
    var messageId: String?,
) :
    AucDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true
    private var chatMessageFragment: DialogFragment? = null
    private val compositeJob = CompositeJob()

    init {
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        compositeJob.clear()
        chatMessageFragment = null
    }

    @SuppressLint("CheckResult")
    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        val job = activity.lifecycleScope.launch {
            // Wait until the activity is at least STARTED before building the chat fragment
            activity.withStarted { }
            // Any exception from building the fragment is caught here and reported as
            // onFetchDataFail, so it does not escape the coroutine.
            runCatching {
                AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId, messageId = messageId)
            }.onSuccess {
                chatMessageFragment = it
                listener?.onFetchDataSuccess()
            }.onFailure {
                listener?.onFetchDataFail()
            }
        }
        // The job is tracked so that cleanVariable can clear it.
        compositeJob += job
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // If the fetch failed or has not finished, the field is null and nothing is pushed.
        chatMessageFragment?.let { executeDeepLinkChildFragment(it) }
    }

    override fun pushFragmentAfterAnimation() {}
}
