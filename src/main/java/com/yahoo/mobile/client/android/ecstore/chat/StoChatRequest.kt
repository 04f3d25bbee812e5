/*
 * Turns one of four kinds of chat request into a chat dialog fragment and shows it over a
 * fragment. launchIn is the entry point: it sends a logged-out user to login, and otherwise builds
 * and shows the dialog inside the fragment's lifecycle scope. createChatFragment picks the channel
 * lookup by subclass, and createChatFragmentOrNull wraps it so that failures do not escape.
 * Optional attached message content is state shared through the base class; it is set before
 * launch and sent only on the peer-user and store paths.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import kotlinx.coroutines.CancellationException

sealed class StoChatRequest {
    class ByChannelId(val channelId: String, val channelType: TDSChannelType, val state: TDSLaunchState?) : StoChatRequest()
    class ByPeerUserId(val peerUserId: String) : StoChatRequest()
    /**
     * A non-blank orderId becomes an order attachment with the buyer role; the id itself is not
     * kept as a property.
     */
    class ByStoreId(val storeId: String, orderId: String?) : StoChatRequest() {
        init {
            if (!orderId.isNullOrBlank()) {
                setAttachedMessageContent(
                    TDSMessageContentOrder(orderId, TDSMessageContentOrder.Role.BUYER.value)
                )
            }
        }
    }
    class ByBizAlias(val alias: String) : StoChatRequest()

    /**
     * Only ByPeerUserId and ByStoreId read this; ByChannelId and ByBizAlias ignore any content set
     * on them.
     */
    private var attachedMessageContent: TDSMessageContent? = null

    private suspend fun createChatFragment() = when (this) {
        is ByChannelId -> StoChatUtils.createChannelById(channelId, channelType, state)
        is ByPeerUserId -> {
            StoChatUtils.createChannelByPeerUserId(peerUserId, attachedMessageContent)
        }
        is ByStoreId -> {
            // This is a network lookup run inside the caller's coroutine, so cancelling that scope
            // also stops it.
            val store = ECStoreClient.getStore(storeId)
            // A missing store or imUUID falls back to an empty string, and the channel call is
            // still made with it.
            val peerUserId = store?.imUUID.orEmpty()
            StoChatUtils.createChannelByPeerUserId(peerUserId, attachedMessageContent)
        }
        is ByBizAlias -> StoChatUtils.createChannelByBizAlias(alias)
    }

    /**
     * Cancellation is rethrown. Any other failure is printed, shown as an attention toast when it
     * has a message, and turned into null so callers show nothing.
     */
    suspend fun createChatFragmentOrNull() = kotlin.runCatching { createChatFragment() }
        .onFailure { error ->
            if (error is CancellationException) throw error
            error.printStackTrace()
            error.message?.let { it.showToast(style = ToastStyle.Attention) }
        }
        .getOrNull()

    fun launchIn(fragment: Fragment) {
        val accountManager = StoAccountManager.instance
        // When not logged in, only the login prompt runs; nothing is kept, so launchIn must be
        // called again afterwards.
        if (accountManager.isNotLogin()) {
            // 未登入先去登入
            accountManager.askUserLogin(fragment.requireActivity())
        } else {
            // launchWhenStarted holds the block until the fragment is at least STARTED, so the
            // dialog is built and shown only in that state.
            fragment.lifecycleScope.launchWhenStarted {
                createChatFragmentOrNull()?.show(fragment.childFragmentManager, "ChannelFragment")
            }
        }
    }

    /**
     * This returns the same request so calls can be chained; a later call replaces content that
     * ByStoreId's init set.
     */
    fun setAttachedMessageContent(attachedMessageContent: TDSMessageContent?) = apply {
        this.attachedMessageContent = attachedMessageContent
    }
}
