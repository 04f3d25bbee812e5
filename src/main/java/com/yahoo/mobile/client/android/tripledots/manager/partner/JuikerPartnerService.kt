/*
 * Adapts the PartnerService contract onto a JuikerClient by forwarding each call, and moves most
 * suspending calls onto TDSDispatchers.IO before they reach the client. One JuikerEventHub is
 * created first and handed to the client. The three listener collections this service exposes are
 * read straight from that hub, so listeners registered here are held by the same hub the client
 * was built with. An optional PartnerServiceState passed at construction seeds those collections
 * before any other call. putReadInfo is the one method that can return without calling the client.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.PartnerServiceState
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.withContext

/**
 * The implementation of [PartnerService] with Juiker.
 */
class JuikerPartnerService(
    state: PartnerServiceState? = null
) : PartnerService {

    /**
     * Declared before client because Kotlin runs property initializers in order, and the client
     * constructor needs the hub to already exist.
     */
    private val eventHub = JuikerEventHub()
    private val client = JuikerClient(eventHub)

    // Carry over the listeners registered on the previous partner service, if any
    init {
        // This init block sits after eventHub in declaration order, so the listener getters below
        // already resolve to the hub's collections when it runs.
        state?.coreListenerSet?.let {
            // addAll on a CopyOnWriteArraySet skips listeners already present, so carrying over
            // the same listener twice leaves one entry.
            coreListenerSet.addAll(it)
        }
        state?.allChannelsListenerSet?.let {
            allChannelsListenerSet.addAll(it)
        }
        state?.channelListenerMap?.let {
            // putAll keeps one listener per channel id; an id that is already mapped has its
            // listener replaced by the one from the state.
            channelListenerMap.putAll(it)
        }
    }

    override fun buildSingleTypeChannelId(myId: String, peerId: String): String {
        // Not suspending and not moved to IO, so it runs on the caller's thread.
        return client.buildSingleTypeChannelId(myId, peerId)
    }

    override fun connect() {
        client.connect()
    }

    override suspend fun checkConnection() {
        // The connection check is moved onto the IO dispatcher, and the caller suspends until it
        // finishes.
        withContext(TDSDispatchers.IO) {
            client.checkConnection()
        }
    }

    override fun disconnect() {
        client.disconnect()
    }

    override fun destroy() {
        client.destroy()
    }

    override fun isConnected() = client.isConnected()

    /**
     * These are getters, not stored fields, so every read goes back to the hub rather than to a
     * copy taken at construction.
     */
    override val coreListenerSet: CopyOnWriteArraySet<TDSCoreListener>
        get() = eventHub.coreListeners

    override val allChannelsListenerSet: CopyOnWriteArraySet<TDSChannelListener>
        get() = eventHub.allChannelListeners

    override val channelListenerMap: ConcurrentHashMap<String, TDSChannelListener>
        get() = eventHub.channelListeners

    override suspend fun queryUserProfile(userIds: List<String>): List<UserInfo> =
        client.queryUserProfile(userIds)

    /**
     * Wraps the id in a one-element list and returns the first result, or null when the client
     * returns an empty list.
     */
    override suspend fun queryUserProfile(userId: String): UserInfo? =
        client.queryUserProfile(listOf(userId)).firstOrNull()

    override fun generateTransId(): String = client.generateTransactionId()

    override suspend fun postMessage(
        channelId: String,
        channelType: TDSChannelType,
        message: TDSMessage
    ): TDSMessage = withContext(TDSDispatchers.IO) {
        // The call that is moved to IO returns the TDSMessage from the client, and that value
        // becomes the suspend result.
        client.postMessage(channelId, channelType, message)
    }

    override suspend fun postCustomMessageWithAttr(
        channelId: String,
        channelType: TDSChannelType,
        messageContent: String,
        messageAttribute: MessageAttribute
    ) {
        withContext(TDSDispatchers.IO) {
            client.postCustomMessageWithAttr(channelId, channelType, messageContent, messageAttribute)
        }
    }

    override suspend fun postMessageEmoji(
        messageId: String,
        type: FeelingPickerType
    ): Map<String, Int> = withContext(TDSDispatchers.IO) {
        client.postMessageEmoji(messageId, type)
    }

    override suspend fun postScheduleMessages(
        timeToSend: Long,
        channelId: String,
        messages: List<TDSMessage>
    ): TDSMessage = withContext(TDSDispatchers.IO) {
        // A list of messages goes to the client's singular postScheduleMessage, and one TDSMessage
        // comes back for the whole batch.
        client.postScheduleMessage(timeToSend, channelId, messages)
    }

    override suspend fun getMessage(messageId: String): TDSMessage =
        withContext(TDSDispatchers.IO) {
            client.getMessage(messageId)
        }

    override suspend fun getMessages(
        channelId: String,
        lastMessageId: String,
        count: Int
    ): List<TDSMessage> = withContext(TDSDispatchers.IO) {
        // This overload pages by message id, while the next one pages by timestamp and also takes
        // an includeSelfMessage flag.
        client.getMessages(channelId, lastMessageId, count)
    }

    override suspend fun getMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<TDSMessage> = withContext(TDSDispatchers.IO) {
        client.getMessages(channelId, timestamp, count, includeSelfMessage)
    }

    override suspend fun broadcastMessages(
        channelIds: List<String>,
        messages: List<TDSMessage>
    ): List<TDSMessage> = withContext(TDSDispatchers.IO) {
        // Sends every message in the list to every channel id in one client call, and returns the
        // list of messages the client produces.
        client.broadcastMessage(channelIds, messages)
    }

    override suspend fun getScheduleMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<ScheduledMessage> = withContext(TDSDispatchers.IO) {
        client.getScheduleMessages(channelId, timestamp, count, includeSelfMessage)
    }

    override suspend fun deleteScheduleMessage(messageIds: List<String>) {
        withContext(TDSDispatchers.IO) {
            client.deleteScheduleMessage(messageIds)
        }
    }

    override suspend fun queryMessageReadCountInfo(messageIds: List<String>): Map<String, TDSReadCountInfo> {
        // Unlike most calls here, this one is not wrapped in withContext, so it runs on whatever
        // dispatcher the caller is on.
        return client.queryMessageReadCountInfo(messageIds)
    }

    override suspend fun createGroupChannel(
        chId: String?,
        subject: String,
        userIds: List<String>
    ): String {
        // The channel id may be null and is passed through unchanged. This call and the member
        // calls below also skip the IO switch.
        return client.createGroupChannel(chId, subject, userIds)
    }

    override suspend fun createSingleChannel(userId: String): String {
        return client.createSingleChannel(userId)
    }

    override suspend fun getChannel(channelId: String): TDSChannel? =
        withContext(TDSDispatchers.IO) {
            client.getChannel(channelId)
        }

    override suspend fun getChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long,
        count: Int
    ): List<TDSChannel> = withContext(TDSDispatchers.IO) {
        client.getChannels(channelTypeSet, filter, lastMessageTime, count)
    }

    override suspend fun inviteMembers(chId: String, userIds: List<String>): String {
        return client.inviteMembers(chId, userIds)
    }

    override suspend fun recallMessage(messageIds: List<String>) {
        // Returns the Unit result of the client call, so any exception it throws reaches the
        // caller directly.
        return client.recallMessage(messageIds)
    }

    override suspend fun kickMembers(chId: String, userIds: List<String>) {
        return client.kickMembers(chId, userIds)
    }

    override suspend fun isChannelExist(channelId: String): Boolean =
        withContext(TDSDispatchers.IO) {
            client.isChannelExist(channelId)
        }

    override suspend fun joinChannel(chId: String): String {
        return client.joinChannel(chId)
    }

    override suspend fun setChannelVisibility(channelId: String, setVisible: Boolean) {
        withContext(TDSDispatchers.IO) {
            client.setChannelVisibility(channelId, setVisible)
        }
    }

    override fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String? {
        // Not suspending, so the peer id is worked out on the caller's thread; the result is null
        // whenever the client returns null.
        return client.getPeerIdFromSingleTypeChannelId(channelId, myId)
    }

    override suspend fun putReadInfo(
        channelId: String,
        readTimestamp: Long,
        type: UpdateReadInfoType
    ) {
        // Only ALL and JUIKER reach the client. For example, a JUIKER update is written, while any
        // other type returns at once without calling the client.
        if (type != UpdateReadInfoType.ALL && type != UpdateReadInfoType.JUIKER) {
            return
        }
        withContext(TDSDispatchers.IO) {
            // Only the channel and timestamp are passed on; the type has already done its job in
            // the check above.
            client.putReadInfo(channelId, readTimestamp)
        }
    }

    override suspend fun getReadInfo(channelId: String): Map<String, Long> =
        withContext(TDSDispatchers.IO) {
            client.getReadInfo(channelId)
        }

    override suspend fun requestTotalUnreadCount() {
        withContext(TDSDispatchers.IO) {
            // Returns Unit, so the unread total is not returned here and any result has to come to
            // the caller some other way.
            client.requestTotalUnreadCount()
        }
    }

    override suspend fun setChannelUserBehavior(channelId: String, behavior: UserBehavior) {
        withContext(TDSDispatchers.IO) {
            client.setChannelUserBehavior(channelId, behavior)
        }
    }

    override suspend fun putChannelUserAttr(
        channelId: String,
        tags: List<TDSChannelTag>?,
        memo: String?
    ) {
        withContext(TDSDispatchers.IO) {
            // Null tags or a null memo are passed to the client as they are.
            client.putChannelUserAttr(channelId, tags, memo)
        }
    }
}
