/*
 * Opens the current user's broadcast channel from a deep link. getPreRequiredDataInBackground runs
 * a coroutine on MainScope that builds a single-tab broadcast channel dialog and reports the
 * outcome to the listener. pushFragmentsBeforeAnimation then shows that dialog. The fetch job and
 * the built fragment are shared between the fetch, the push and cleanVariable, so the push only
 * has something to show after a successful fetch.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.models.repositories.fetchBroadcastChannels
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch


open class ChatBroadcastMeDeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean, isRedirectFromApp: Boolean, private val action: TripleDotsChannelDelegate.Action) :
        AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {
    /**
     * Coroutines here start on the main dispatcher, so the listener callbacks and the fragment
     * field are set on the main thread.
     */
    private val scope = MainScope()
    /**
     * Kept so that a new fetch or cleanVariable can cancel the one still running.
     */
    private var fetchJob: Job? = null
    /**
     * Set only when a fetch succeeds. It is null before that and after cleanVariable, and then the
     * push does nothing.
     */
    private var broadcastChannelDialogFragment: DialogFragment? = null

    private val isRequiredLogin: Boolean = true

    private val isRequired2LC: Boolean = true

    init {
        // Starts as not ready because the channel dialog must be fetched before anything can be
        // pushed.
        isDeepLinkDataReady = false
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun cleanVariable() {
        // If the coroutine is suspended when this is cancelled, it throws CancellationException.
        // That exception is rethrown, so neither listener callback runs for a cleaned-up fetch.
        fetchJob?.cancel()
        fetchJob = null
        broadcastChannelDialogFragment = null

    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // Cancels any earlier fetch so that two runs do not both set the fragment and call the
        // listener.
        fetchJob?.cancel()
        fetchJob = scope.launch {
            try {
                // The ecid is needed before channels can be queried. Only the first broadcast
                // channel is used; no channel or id ends in onFetchDataFail rather than a null
                // fragment.
                val ecid = AucAccountManager.getInstance().getEcid()
                val channelId = requireNotNull(fetchBroadcastChannels(ecid, 20).channels?.firstOrNull()?.id)
                broadcastChannelDialogFragment = AucTripleDotsUtils.createChannelFragment(
                    channelId,
                    TDSChannelListFilter.DEFAULT,
                    configType = AucTripleDotsUtils.ConfigType.Broadcast.SingleTab,
                    action = action
                ) ?: throw IllegalStateException("channel fragment is null")
                listener?.onFetchDataSuccess()
            } catch (e: CancellationException) {
                // Rethrown so that cancelling through fetchJob is not reported to the listener as
                // a failed fetch.
                throw e
            } catch (e: Throwable) {
                // Any other error from the account lookup, the channel query or fragment creation
                // counts as one failure.
                listener?.onFetchDataFail()
            }
        }
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // pushMode is not used. The dialog always opens as a deep-link child, whatever
        // isRedirectFromApp is.
        broadcastChannelDialogFragment?.let { executeDeepLinkChildFragment(it) }
    }

    override fun pushFragmentAfterAnimation() {
        // empty
    }

    companion object {
        private val TAG = ChatBroadcastMeDeepLinkRunnable::class.java.simpleName
    }
}
