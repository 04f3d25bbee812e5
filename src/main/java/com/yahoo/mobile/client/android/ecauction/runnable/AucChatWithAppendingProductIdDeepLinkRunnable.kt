/*
 * Opens a chat with one peer user, with a message about one product attached. The background fetch
 * waits until the activity is started, then loads the item, turns it into message content and
 * builds a single-type channel dialog fragment. That fragment is stored before the listener is
 * told of success, so pushFragmentsBeforeAnimation can push it later. cleanVariable clears the
 * tracked jobs and drops the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import kotlinx.coroutines.launch

class AucChatWithAppendingProductIdDeepLinkRunnable(
    activity: FragmentActivity,
    private val peerUserId: String,
    private val productId: String,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_chat", isRedirectFromApp) {
    /**
     * Holds the fetch job so cleanVariable can clear it.
     */
    private val compositeJob = CompositeJob()
    private val isRequiredLogin: Boolean = true
    private val isRequired2LC: Boolean = true
    private var chatMessageFragment: DialogFragment? = null

    init {
        // Marks the data as not yet ready, since the dialog only exists after the fetch succeeds.
        isDeepLinkDataReady = false
    }

    override fun cleanVariable() {
        compositeJob.clear()
        chatMessageFragment = null
    }

    override fun pushFragmentAfterAnimation() {
        // nothing to do
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // If the fetch failed or has not finished, the field is null and nothing is pushed.
        val chatMessageFragment = this.chatMessageFragment ?: return
        executeDeepLinkChildFragment(chatMessageFragment)
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        compositeJob += activity.lifecycleScope.launch {
            // Wait until the activity is at least started before fetching
            activity.withStarted { }
            // Any exception from the item call or from building the fragment lands in onFailure
            // and becomes onFetchDataFail.
            kotlin.runCatching {
                val auctionItem = ApiClient.getItemInformation(productId)
                AucTripleDotsUtils.toMessageContent(auctionItem)
                    .let {
                        AucTripleDotsUtils.createSingleTypeChannelFragment(
                            peerUserId = peerUserId,
                            attachedMessageContent = it
                        )
                    }
            }.onSuccess {
                // Stored before onFetchDataSuccess so the fragment is present when the push runs.
                chatMessageFragment = it
                listener?.onFetchDataSuccess()
            }.onFailure {
                listener?.onFetchDataFail()
            }
        }
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }
}
