/*
 * Opens a chat with peerUserId whose message content is built from the product's item information,
 * fetched for a deep link. getPreRequiredDataInBackground loads the item, creates the chat
 * fragment, stores it and only then reports success, so pushFragmentsBeforeAnimation has a
 * fragment to hand to the top fragment controller. cleanVariable cancels the fetch and clears the
 * stored fragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.rxSingle

internal class ChatWithAppendingProductIdDeepLinkRunnable(
    activity: FragmentActivity,
    private val peerUserId: String,
    private val productId: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean
) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {

    private var chatMessageFragment: DialogFragment? = null
    private var disposable: Disposable? = null

    init {
        isDeepLinkDataReady = false
    }

    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = true

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // rxSingle runs the suspending item lookup; any exception it throws ends in
        // onFetchDataFail.
        disposable = rxSingle { ApiClient.getItemInformation(productId) }
            .flatMap {
                // A null fragment makes the Maybe complete empty, which toSingle turns into an
                // error, so failure is reported rather than success.
                rxMaybe { AucTripleDotsUtils.createSingleTypeChannelFragment(peerUserId, AucTripleDotsUtils.toMessageContent(it)) }.toSingle()
            }.subscribe({
                chatMessageFragment = it
                listener?.onFetchDataSuccess()
            }, {
                listener?.onFetchDataFail()
            })
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity?.let { activity ->
            chatMessageFragment?.let { messageFragment ->
                activity.findNavigationController()?.topFragmentController?.run {
                    // isRedirectFromApp picks between the redirect push and the deep-link push of
                    // the same fragment.
                    if (isRedirectFromApp) {
                        executeRedirectLinkChildFragment(messageFragment)
                    } else {
                        executeDeepLinkChildFragment(messageFragment)
                    }
                }
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
    }

    override fun cleanVariable() {
        // Disposed first so no late success can store a fragment after it is cleared below.
        disposable?.dispose()
        disposable = null
        chatMessageFragment = null
    }
}
