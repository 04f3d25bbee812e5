package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSChannels

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Deep-link runnable that fetches the user's first broadcast channel and pushes its chat fragment
 * under the chat tab; login and 2LC are both required.
 */
open class ChatBroadcastMeDeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean, isRedirectFromApp: Boolean, private val action: TripleDotsChannelDelegate.Action) :
        AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {
    private var disposable: Disposable? = null
    private var broadcastChannelDialogFragment: DialogFragment? = null

    private val isRequiredLogin: Boolean = true

    private val isRequired2LC: Boolean = true

    init {
        // The channel fragment must be fetched before navigation, so data starts as not ready
        // until getPreRequiredDataInBackground reports success.
        isDeepLinkDataReady = false
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    /**
     * Disposing stops a pending fetch from calling the listener or storing a fragment after
     * cleanup.
     */
    override fun cleanVariable() {
        disposable?.dispose()
        disposable = null
        broadcastChannelDialogFragment = null

    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // The ecid is needed before channels can be queried, so the channel request is chained
        // after it.
        disposable = ECAccountManager.instance.getEcidSingle()
                .flatMap {
                    // Wraps the callback-based getChannels in a Single so failures flow to the
                    // same error handler as the ecid lookup.
                    ecid -> Single.create<TDSChannels> { emitter ->
                        TDSCoreServiceManager.getService()
                                .getChannels(channelType = TDSChannelType.BROADCAST, ecid = ecid, next = 20,
                                        callback = object : TDSCallback<TDSChannels> {
                                            override fun onSuccess(response: TDSChannels) {
                                                emitter.onSuccess(response)
                                            }

                                            override fun onFailure(throwable: Throwable) {
                                                emitter.onError(throwable)
                                            }
                                        })
                    }
                }
                .map { tdsChannels -> requireNotNull(tdsChannels.channels?.firstOrNull()?.id) }
                .flatMap {
                    // requireNotNull throws when no channel or id comes back, so an empty channel
                    // list ends in onFetchDataFail rather than a null fragment.
                    channelId: String -> AucTripleDotsUtils.createChannelFragment(channelId, TDSChannelListFilter.DEFAULT, configType = AucTripleDotsUtils.ConfigType.Broadcast.SingleTab, delegateAction = action)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { dialogFragment ->
                            broadcastChannelDialogFragment = dialogFragment
                            // The fragment is stored before signalling success, because the push
                            // step reads it right after.
                            listener?.onFetchDataSuccess()
                        },
                        { _ ->
                            listener?.onFetchDataFail()
                        }
                )
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity?.findNavigationController()?.topFragmentController?.apply {
            // broadcastChannelDialogFragment may still be null here if the fetch failed; it is
            // passed on as is.
            if(isRedirectFromApp) executeRedirectLinkChildFragment(childFragment = broadcastChannelDialogFragment)
            else executeDeepLinkChildFragment(childFragment = broadcastChannelDialogFragment)
        }
    }

    override fun pushFragmentAfterAnimation() {
        // empty
    }

    companion object {
        private val TAG = ChatBroadcastMeDeepLinkRunnable::class.java.simpleName
    }
}
