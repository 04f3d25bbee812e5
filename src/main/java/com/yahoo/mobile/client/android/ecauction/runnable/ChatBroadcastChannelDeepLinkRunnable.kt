/*
 * Opens a creator's broadcast channel in the chat tab, optionally at messageId, after building its
 * fragment in the background. getPreRequiredDataInBackground wraps a callback channel query in an
 * Rx Single and takes the first channel id. It builds the fragment in a coroutine, then on the
 * main thread stores it and reports success or failure. pushFragmentsBeforeAnimation pushes the
 * stored fragment on the top controller. cleanVariable disposes the pending chain.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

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
import kotlinx.coroutines.rx2.rxMaybe

class ChatBroadcastChannelDeepLinkRunnable(activity: FragmentActivity,
                                           private val creatorId: String,
                                           isSplashEnd: Boolean,
                                           isRedirectFromApp: Boolean,
                                           private var messageId: String? = null) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {
    companion object {
        private val TAG = ChatBroadcastChannelDeepLinkRunnable::class.java.simpleName
    }

    init {
        // Starts with isDeepLinkDataReady false because the fragment to push only exists after the
        // background fetch.
        isDeepLinkDataReady = false
    }

    private var broadcastChannelDialogFragment: DialogFragment? = null
    private var disposable: Disposable? = null
    private val isRequiredLogin = true
    private val isRequired2LC = true

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // Each callback completes the emitter once; the query asks for this creator's broadcast
        // channels, at most 20, and only the first is used.
        disposable = Single.create<TDSChannels> { emitter ->
            TDSCoreServiceManager.getService().getChannels(
                    channelIdList = null,
                    categoryId = null,
                    subject = null,
                    hashtag = null,
                    channelType = TDSChannelType.BROADCAST,
                    createdTs = null,
                    creatorId = creatorId,
                    withMemberIdList = null,
                    withMember = false,
                    offset = null,
                    limit = 20,
                    sortBy = null,
                    sortOrder = null,
                    callback = object : TDSCallback<TDSChannels> {
                        override fun onSuccess(response: TDSChannels) {
                            emitter.onSuccess(response)
                        }

                        override fun onFailure(throwable: Throwable) {
                            emitter.onError(throwable)
                        }
                    }
            )
        }
                .map { response ->
                    response.channels?.firstOrNull()?.id
                            ?: throw IllegalArgumentException("Required value was null.")
                }
                .flatMap {
                    // An empty list or null first id throws in map and ends at onFetchDataFail. If
                    // createChannelFragment returns null, rxMaybe completes empty and toSingle
                    // fails the same way.
                    rxMaybe {
                        AucTripleDotsUtils.createChannelFragment(it,
                                TDSChannelListFilter.DEFAULT, AucTripleDotsUtils.ConfigType.Broadcast.SingleTab, messageId = messageId)
                    }.toSingle()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fragment ->
                    broadcastChannelDialogFragment = fragment
                    // The fragment is stored before the listener hears of success, so a push that
                    // follows sees it.
                    listener?.onFetchDataSuccess()
                },
                        {
                            listener?.onFetchDataFail()
                        })
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    override fun cleanVariable() {
        // Disposing stops an in-flight fetch from later setting the fragment or calling the
        // listener.
        disposable?.dispose()
        disposable = null
        broadcastChannelDialogFragment = null
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity?.findNavigationController()?.topFragmentController?.run {
            // isRedirectFromApp selects the redirect push instead of the deep-link push.
            if (isRedirectFromApp) {
                executeRedirectLinkChildFragment(broadcastChannelDialogFragment)
            } else {
                executeDeepLinkChildFragment(broadcastChannelDialogFragment)
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
    }
}
