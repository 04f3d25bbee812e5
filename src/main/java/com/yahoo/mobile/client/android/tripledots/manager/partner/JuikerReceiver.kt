package com.yahoo.mobile.client.android.tripledots.manager.partner

import android.os.Handler
import android.os.Looper
import com.syvatix.sdk.im.LTIMManagerListener
import com.syvatix.sdk.im.channels.LTChannelPreferenceResponse
import com.syvatix.sdk.im.channels.LTInviteMemberResponse
import com.syvatix.sdk.im.channels.LTJoinChannelResponse
import com.syvatix.sdk.im.channels.LTKickMemberResponse
import com.syvatix.sdk.im.channels.LTLeaveChannelResponse
import com.syvatix.sdk.im.message.LTMarkReadResponse
import com.syvatix.sdk.im.message.LTMessageResponse
import com.syvatix.sdk.im.message.LTRecallMessagesResponse
import com.syvatix.sdk.listener.LTErrorInfo
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSConnectionStatus
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.partner.JuikerClient.Companion.toTDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Receives the events the partner pushes for the connected user and tells the listeners of
 * [eventHub] about them in the TDS models: new and recalled messages, read marks, member changes
 * and channel settings of a channel go to that channel's listener and to the listeners of every
 * channel; connection changes go to the core listeners. On connect and on each incoming message
 * the unread counts are asked for again ([requestUnreadCount]).
 */
internal class JuikerReceiver(
    private val eventHub: JuikerEventHub,
    private val requestUnreadCount: suspend () -> Unit
) : LTIMManagerListener() {

    override fun onConnected(userID: String?) {
        TDSLog.i(TAG, "onConnected($userID)")
        ConnectionCondition.connectionStatus = JuikerConnectionStatus.Connected
        main.post { eventHub.coreListeners.forEach { it.onConnectionStatusChanged(TDSConnectionStatus.CONNECTED) } }
        refreshUnreadCount()
    }

    override fun onDisconnected(userID: String?) {
        TDSLog.i(TAG, "onDisconnected($userID)")
        ConnectionCondition.connectionStatus = JuikerConnectionStatus.Disconnected
        main.post { eventHub.coreListeners.forEach { it.onConnectionStatusChanged(TDSConnectionStatus.DISCONNECTED) } }
    }

    override fun onError(errorInfo: LTErrorInfo) {
        TDSLog.w(TAG, "onError(): $errorInfo")
        eventHub.notifyConnectionError(errorInfo)
    }

    override fun onIncomingMessage(userID: String?, messageResponse: LTMessageResponse) {
        val channelId = messageResponse.chID ?: return
        val message = messageResponse.toTDSMessage() ?: return
        val channelType = TDSChannelType.fromJuikerValue(messageResponse.chType)
        notifyChannel(channelId) { it.onMessageReceived(channelId, channelType, message) }
        refreshUnreadCount()
    }

    /**
     * The content of the event names the recalled messages, separated by commas.
     */
    override fun onIncomingRecallMessage(userID: String?, recallMessagesResponse: LTRecallMessagesResponse) {
        val channelId = recallMessagesResponse.chID ?: return
        val status = recallMessagesResponse.recallStatus?.let {
            TDSMessage.RecallStatus(
                recallTime = it.recallTime,
                recallBy = JuikerUtils.convertIdFromJuikerResponse(it.recallUserID)
            )
        }
        recallMessagesResponse.msgContent.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            .forEach { messageId ->
                notifyChannel(channelId) { it.onMessageRecalled(channelId, messageId, status) }
            }
    }

    /**
     * The sender of the event read the channel up to the time the event was sent.
     */
    override fun onIncomingMarkRead(userID: String?, markReadResponse: LTMarkReadResponse) {
        val channelId = markReadResponse.chID ?: return
        val readerId = JuikerUtils.convertIdFromJuikerResponse(markReadResponse.senderID) ?: return
        val readTimestamp = markReadResponse.sendTime ?: return
        notifyChannel(channelId) { it.onReadInfoUpdated(channelId, readerId, readTimestamp) }
    }

    override fun onIncomingInviteMember(userID: String?, inviteMemberResponse: LTInviteMemberResponse) {
        val channelId = inviteMemberResponse.chID ?: return
        val difference = inviteMemberResponse.members?.size ?: inviteMemberResponse.count
        notifyChannel(channelId) { it.onMemberCountDifferenceChanged(channelId, difference) }
    }

    override fun onIncomingJoinChannel(userID: String?, joinChannelResponse: LTJoinChannelResponse) {
        val channelId = joinChannelResponse.chID ?: return
        val difference = joinChannelResponse.members?.size ?: 1
        notifyChannel(channelId) { it.onMemberCountDifferenceChanged(channelId, difference) }
    }

    override fun onIncomingLeaveChannel(userID: String?, leaveChannelResponse: LTLeaveChannelResponse) {
        val channelId = leaveChannelResponse.chID ?: return
        notifyChannel(channelId) { it.onMemberCountDifferenceChanged(channelId, -1) }
    }

    override fun onIncomingKickMember(userID: String?, kickMemberResponse: LTKickMemberResponse) {
        val channelId = kickMemberResponse.chID ?: return
        val userIds = kickMemberResponse.members.orEmpty().mapNotNull {
            JuikerUtils.convertIdFromJuikerResponse(it.userID)
        }
        notifyChannel(channelId) { listener ->
            listener.onMemberKicked(channelId, userIds)
            val memberCount = kickMemberResponse.memberCount
            if (memberCount != null) {
                listener.onMemberCountChanged(channelId, memberCount.toLong())
            } else {
                listener.onMemberCountDifferenceChanged(channelId, -userIds.size)
            }
        }
    }

    override fun onIncomingChannelPreference(userID: String?, channelPreferenceResponse: LTChannelPreferenceResponse) {
        val channelId = channelPreferenceResponse.chID ?: return
        notifyChannel(channelId) { it.onSettingUpdated(channelId) }
    }

    /**
     * The connection failed with [errorInfo].
     */
    fun onConnectionFailed(errorInfo: LTErrorInfo) {
        TDSLog.w(TAG, "onConnectionFailed(): $errorInfo")
        eventHub.coreListeners.forEach { it.onConnectionStatusChanged(TDSConnectionStatus.DISCONNECTED) }
    }

    /**
     * The partner reset the connection; a new connection is being made.
     */
    fun onConnectionReset(reset: Pair<Int, String>?) {
        TDSLog.w(TAG, "onConnectionReset(): code=${reset?.first}, message=${reset?.second}")
        eventHub.coreListeners.forEach { it.onConnectionStatusChanged(TDSConnectionStatus.CONNECTING) }
    }

    /** On the main thread, where the listeners update the screens. */
    private fun notifyChannel(channelId: String, block: (TDSChannelListener) -> Unit) = main.post {
        eventHub.channelListeners[channelId]?.let(block)
        eventHub.allChannelListeners.forEach(block)
    }

    private val main = Handler(Looper.getMainLooper())

    private val scope = MainScope() + CoroutineExceptionHandler { _, throwable ->
        TDSLog.w(TAG, "requestUnreadCount() failed: $throwable")
    }

    private fun refreshUnreadCount() {
        scope.launch(TDSDispatchers.IO) { requestUnreadCount() }
    }

    companion object {
        private const val TAG = "JuikerReceiver"
    }
}
