/*
 * Opens the signed-in user's own broadcast chat channel from a deep link. Because the link starts
 * marked as not ready, the background fetch looks up the account's broadcast channels, builds a
 * channel dialog fragment from the first one and reports success or failure through the listener.
 * pushFragmentsBeforeAnimation then shows the stored fragment, while cleanVariable cancels the
 * fetch and drops the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.models.repositories.fetchBroadcastChannels
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * This page can not be accessed if the user is not logged in.
 * We need to fetch the user's broadcast channel first.
 */
open class AucChatBroadcastMeDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean,
    private val action: TripleDotsChannelDelegate.Action
) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {

    companion object {
        private val TAG: String = AucChatBroadcastMeDeepLinkRunnable::class.java.simpleName
    }

    /**
     * Holds the launched fetch job so that cleanVariable can clear it.
     */
    private val compositeJob = CompositeJob()
    internal var broadcastChannelDialogFragment: DialogFragment? = null

    init {
        // Marks the link as needing its data fetched before it can open.
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        compositeJob.clear()
        broadcastChannelDialogFragment = null
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // Runs in the activity's lifecycle scope, so the fetch is cancelled when the activity is
        // destroyed.
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity is at least started before fetching.
            activity.withStarted { }
            // Any exception inside the block, including a missing channel id, goes to the
            // onFailure branch below.
            runCatching {
                val ecid = AucAccountManager.getInstance().getEcid()
                val channels = fetchBroadcastChannels(ecid, 20)
                // Only the first returned channel is used; a null or empty list makes
                // requireNotNull throw, so the fetch fails.
                val channelId = requireNotNull(channels.channels?.firstOrNull()?.id)
                return@runCatching AucTripleDotsUtils.createChannelFragment(
                    channelId = channelId,
                    channelListFilter = TDSChannelListFilter.DEFAULT,
                    configType = AucTripleDotsUtils.ConfigType.Broadcast.SingleTab,
                    action = action
                )
            }.onSuccess { fragment ->
                broadcastChannelDialogFragment = fragment
                // The fragment is stored before success is reported, so it is already set when the
                // listener moves on.
                listener?.onFetchDataSuccess()
            }.onFailure { error ->
                Log.d(TAG, "fetch my broadcast channel failed. reason = $error")
                listener?.onFetchDataFail()
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // If the fetch failed or cleanVariable has run, nothing is pushed.
        val fragment = broadcastChannelDialogFragment ?: return
        executeDeepLinkChildFragment(fragment)
    }

    override fun isRequired2LC(): Boolean = true

    /**
     * Login is required because the channel lookup uses the signed-in account's ecid.
     */
    override fun isRequiredLogin(): Boolean = true

    /**
     * Nothing is pushed after the animation, because the channel fragment goes in before it.
     */
    override fun pushFragmentAfterAnimation() = Unit
}
