/*
 * Sets out what the core service needs from the IM partner: connecting, channels and members,
 * messages and scheduled messages, read state and user profiles. Most operations are suspend
 * functions that return results as SDK models. Events go out through three listener collections
 * that callers change directly: core listeners, listeners for all channels, and one listener for
 * each channel id. The two default methods show the order of delivery: first the channel's own
 * listener, then every listener for all channels.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSChannelListener
import com.yahoo.mobile.client.android.tripledots.listener.TDSCoreListener
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.UpdateReadInfoType
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo

/**
 * The IM partner (the chat transport) behind the core service: connection, channels, messages,
 * read state and the listeners that receive its events.
 */
interface PartnerService {

    /**
     * These are mutable sets, so a listener that is equal to one already added is not added a
     * second time.
     */
    val coreListenerSet: MutableSet<TDSCoreListener>

    val allChannelsListenerSet: MutableSet<TDSChannelListener>

    /**
     * There is only one listener for each channel id, so putting a second one for the same id
     * replaces the first.
     */
    val channelListenerMap: MutableMap<String, TDSChannelListener>

    fun isConnected(): Boolean

    /**
     * connect and disconnect are not suspend functions and return nothing, so the caller does not
     * get the outcome from the call.
     */
    fun connect()

    fun disconnect()

    fun destroy()

    suspend fun checkConnection()

    /**
     * Builds the id of a one-to-one channel from the two user ids;
     * getPeerIdFromSingleTypeChannelId goes the other way when given myId.
     */
    fun buildSingleTypeChannelId(myId: String, peerId: String): String

    /**
     * Returns null when no peer id can be read from channelId.
     */
    fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String?

    fun generateTransId(): String

    suspend fun queryUserProfile(userIds: List<String>): List<UserInfo>

    /**
     * The single-id overload may return null, while the list overload returns a list.
     */
    suspend fun queryUserProfile(userId: String): UserInfo?

    suspend fun postMessage(channelId: String, channelType: TDSChannelType, message: TDSMessage): TDSMessage

    /**
     * This returns Unit, so unlike postMessage the caller gets no message back.
     */
    suspend fun postCustomMessageWithAttr(
        channelId: String,
        channelType: TDSChannelType,
        messageContent: String,
        messageAttribute: MessageAttribute
    )

    suspend fun postMessageEmoji(messageId: String, type: FeelingPickerType): Map<String, Int>

    /**
     * The result is nullable, so callers must handle getting no message back.
     */
    suspend fun postScheduleMessages(timeToSend: Long, channelId: String, messages: List<TDSMessage>): TDSMessage?

    suspend fun getMessage(messageId: String): TDSMessage?

    suspend fun getMessages(channelId: String, lastMessageId: String, count: Int): List<TDSMessage>

    /**
     * This overload pages by timestamp instead of by the last message id, and includeSelfMessage
     * says whether the user's own messages are in the result.
     */
    suspend fun getMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<TDSMessage>

    suspend fun broadcastMessages(channelIds: List<String>, messages: List<TDSMessage>): List<TDSMessage>

    /**
     * Pages scheduled messages with the same parameters as the timestamp overload of getMessages.
     */
    suspend fun getScheduleMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<ScheduledMessage>

    suspend fun deleteScheduleMessage(messageIds: List<String>)

    suspend fun queryMessageReadCountInfo(messageIds: List<String>): Map<String, TDSReadCountInfo>

    /**
     * chId may be null.
     */
    suspend fun createGroupChannel(chId: String?, subject: String, userIds: List<String>): String

    suspend fun createSingleChannel(userId: String): String

    suspend fun getChannel(channelId: String): TDSChannel?

    suspend fun getChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long,
        count: Int
    ): List<TDSChannel>

    suspend fun inviteMembers(chId: String, userIds: List<String>): String

    suspend fun recallMessage(messageIds: List<String>)

    suspend fun kickMembers(chId: String, userIds: List<String>)

    suspend fun isChannelExist(channelId: String): Boolean

    suspend fun joinChannel(chId: String): String

    suspend fun setChannelVisibility(channelId: String, setVisible: Boolean)

    /**
     * type picks which services store the read state; toUpdateReadInfoType gives PAPI for group
     * channels and ALL for any other channel.
     */
    suspend fun putReadInfo(channelId: String, readTimestamp: Long, type: UpdateReadInfoType)

    /**
     * Tells the listeners of [channelId] about a message the current user sent (the partner does
     * not send our own messages back).
     */
    fun selfComingMessageReceived(channelId: String, channelType: TDSChannelType, message: TDSMessage) {
        // The channel's own listener goes first and is skipped when no listener is registered for
        // channelId.
        channelListenerMap[channelId]?.onMessageReceived(channelId, channelType, message)
        // Then every listener for all channels is told, so a listener that is registered both ways
        // gets the message twice.
        allChannelsListenerSet.forEach { it.onMessageReceived(channelId, channelType, message) }
    }

    /**
     * Tells the listeners of [channelId] that the current user [userId] read it up to [readTimestamp].
     */
    fun selfComingMarkedRead(channelId: String, userId: String, readTimestamp: Long) {
        // The order is the same as in selfComingMessageReceived: the channel listener first, if
        // there is one.
        channelListenerMap[channelId]?.onReadInfoUpdated(channelId, userId, readTimestamp)
        // Every listener for all channels gets the update as well.
        allChannelsListenerSet.forEach { it.onReadInfoUpdated(channelId, userId, readTimestamp) }
    }

    suspend fun getReadInfo(channelId: String): Map<String, Long>?

    suspend fun requestTotalUnreadCount()

    suspend fun setChannelUserBehavior(channelId: String, behavior: UserBehavior)

    /**
     * tags and memo are nullable.
     */
    suspend fun putChannelUserAttr(channelId: String, tags: List<TDSChannelTag>?, memo: String?)
}
