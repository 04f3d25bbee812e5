/*
 * Handles a deep link to the chat tab that opens the broadcast channel of the creator given by
 * creatorId, requiring login and 2LC. At construction the link's data is marked not ready.
 * getPreRequiredDataInBackground runs a coroutine in the activity's lifecycle scope, waits until
 * the activity is started, loads the creator's channels and builds a channel dialog fragment for
 * the first one. It then reports success or failure to the listener. pushFragmentsBeforeAnimation
 * shows the stored fragment, and cleanVariable clears the tracked job and drops the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.ecauction.models.repositories.fetchBroadcastChannels
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@StabilityInferred(parameters = 0)
class AucChatBroadcastChannelDeepLinkRunnable(
    activity: FragmentActivity,
    private val creatorId: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean,
    private var messageId: String? = null
) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {

    /**
     * This is set only after a successful fetch; while it is null, pushFragmentsBeforeAnimation
     * does nothing.
     */
    private var broadcastChannelDialogFragment: DialogFragment? = null
    /**
     * This holds the background fetch job so that cleanVariable can clear it.
     */
    private val compositeJob = CompositeJob()

    companion object {
        private val TAG = AucChatBroadcastChannelDeepLinkRunnable::class.java.simpleName
    }

    init {
        // The dialog fragment exists only after the background fetch, so the link starts flagged
        // as not ready.
        isDeepLinkDataReady = false
    }

    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    /**
     * This suspends until fetchBroadcastChannels returns, and any exception it throws reaches the
     * runCatching below.
     */
    private suspend fun loadChannels(): TDSChannels = fetchBroadcastChannels(creatorId, 20)

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        broadcastChannelDialogFragment?.let { executeDeepLinkChildFragment(it) }
    }

    override fun cleanVariable() {
        compositeJob.clear()
        broadcastChannelDialogFragment = null
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // Launching in lifecycleScope ties the coroutine to the activity, so it is cancelled if
        // the activity is destroyed.
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity has reached STARTED before fetching
            activity.withStarted { }
            val result = runCatching {
                // Only the first channel is used; a null list, an empty list or a null id all
                // throw, giving the "channelId is null" failure.
                val channelId =
                    loadChannels().channels?.firstOrNull()?.id
                        ?: error("channelId is null")
                AucTripleDotsUtils.createChannelFragment(
                    channelId = channelId,
                    channelListFilter = TDSChannelListFilter.DEFAULT,
                    configType = AucTripleDotsUtils.ConfigType.Broadcast.SingleTab,
                    messageId = messageId
                )
            }
            // With a null listener, the fragment is still stored, but no one is notified.
            result.onSuccess { fragment ->
                broadcastChannelDialogFragment = fragment
                listener?.onFetchDataSuccess()
            }
            result.onFailure {
                // The log records the queried creatorId and the exception that caused the failure.
                Log.e(TAG, "fetch broadcast channel failed. query ecID = $creatorId\nreason = $it")
                listener?.onFetchDataFail()
            }
        }
    }

    /**
     * Nothing is pushed after the animation, because the dialog is shown before it.
     */
    override fun pushFragmentAfterAnimation() {

    }
}
