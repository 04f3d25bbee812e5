package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvatix.sdk.im.message.LTMessageResponse
import com.syvatix.sdk.im.special.LTMessageFeelingData
import com.syvatix.sdk.utils.Utils
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeelingType
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType
import com.yahoo.mobile.client.android.tripledots.model.MessageAttribute
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.TDSReadCountInfo
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel
import com.yahoo.mobile.client.android.tripledots.model.UserBehavior
import com.yahoo.mobile.client.android.tripledots.model.UserInfo
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.parseMessageContent
import com.yahoo.mobile.client.android.tripledots.utils.isSameUserId

/**
 * The IM partner as the partner service sees it: it owns the connection, the receiver of the
 * partner's events and the sender of its requests, and turns the partner's answers into the TDS
 * models. Requests are made for the current register id.
 */
internal class JuikerClient(private val eventHub: JuikerEventHub) {

    private val receiver = JuikerReceiver(eventHub) { requestTotalUnreadCount() }

    private val connection = JuikerConnection(eventHub, receiver)

    private val sender = JuikerSender()

    private val myId: String
        get() = UserProfileRegistry.requireRegisterId()

    //region connection

    fun connect() {
        connection.connect()
    }

    suspend fun checkConnection() {
        connection.checkConnection("checkConnection()")
    }

    fun disconnect() {
        connection.disconnect()
    }

    fun destroy() {
        connection.destroy()
    }

    fun isConnected(): Boolean = connection.isConnected()

    //endregion

    //region ids

    /**
     * The partner's single channel id: both user ids in the partner's form, the smaller first,
     * joined by ':'. The order of the arguments does not matter.
     */
    fun buildSingleTypeChannelId(myId: String, peerId: String): String {
        val ids = listOf(myId, peerId).map { JuikerUtils.convertIdForJuikerRequest(it).orEmpty() }.sorted()
        return ids.joinToString(SINGLE_CHANNEL_ID_SEPARATOR)
    }

    /**
     * The id in [channelId] that is not [myId], in the form of this SDK; null when the id is not
     * one of a single channel of [myId].
     */
    fun getPeerIdFromSingleTypeChannelId(channelId: String, myId: String): String? {
        val ids = channelId.split(SINGLE_CHANNEL_ID_SEPARATOR)
        if (ids.size != 2 || ids.none { it.equals(myId, ignoreCase = true) }) {
            return null
        }
        val peerId = if (ids[0].equals(myId, ignoreCase = true)) ids[1] else ids[0]
        return JuikerUtils.convertIdFromJuikerResponse(peerId)
    }

    fun generateTransactionId(): String = Utils.createTransId()

    //endregion

    //region users

    suspend fun queryUserProfile(userIds: List<String>): List<UserInfo> {
        val brandId = UserProfileRegistry.currentToken?.partnerBrandId
        val response = sender.queryUserProfile(
            myId,
            userIds.mapNotNull { JuikerUtils.convertIdForJuikerRequest(it) },
            brandId
        )
        return response.result.orEmpty().map { profile ->
            UserInfo.fromJuikerUser(profile).copy(id = JuikerUtils.convertIdFromJuikerResponse(profile.userID))
        }
    }

    //endregion

    //region messages

    suspend fun postMessage(channelId: String, channelType: TDSChannelType, message: TDSMessage): TDSMessage {
        val transId = message.transId ?: generateTransactionId()
        message.transId = transId
        val response = sender.sendTextMessage(
            myId,
            transId,
            channelId,
            channelType.toJuikerValue(),
            message.toPartnerPayload()
        )
        return response.toTDSMessage()?.also { it.transId = transId } ?: message.copy(
            id = response.msgID,
            sendTime = response.sendTime,
            sentByMe = true
        )
    }

    suspend fun postCustomMessageWithAttr(
        channelId: String,
        channelType: TDSChannelType,
        messageContent: String,
        messageAttribute: MessageAttribute
    ) {
        sender.sendCustomMessageWithAttr(
            userId = myId,
            channelId = channelId,
            channelType = channelType.toJuikerValue(),
            msgContent = messageContent,
            attribute = messageAttribute.toJuikerMessageAttribute()
        )
    }

    /**
     * Sets my feeling of the message and gives the counts of its feelings, by feeling id.
     */
    suspend fun postMessageEmoji(messageId: String, type: FeelingPickerType): Map<String, Int> {
        val response = sender.sendPostMsgFeelingWithMsgID(myId, messageId, type.toJuikerMessageFeelingType())
        return response.feelings.orEmpty().toFeelingCounts()
    }

    /**
     * Schedules [messages] for [timeToSend]; gives the first of them as the partner stored it.
     */
    suspend fun postScheduleMessage(timeToSend: Long, channelId: String, messages: List<TDSMessage>): TDSMessage {
        val response = sender.sendScheduleMessages(myId, timeToSend, channelId, messages)
        return response.toTDSMessage()
            ?: messages.first().copy(id = response.msgID, sendTime = response.timeToSend ?: timeToSend)
    }

    suspend fun getMessage(messageId: String): TDSMessage {
        val response = sender.queryMessage(myId, messageId)
        return response.messages.orEmpty().firstNotNullOfOrNull { it.toTDSMessage() }
            ?: throw JuikerUtils.createRequestException(
                NO_RESULT_CODE,
                "queryMessage failed: message $messageId not found",
                "getMessage"
            )
    }

    /**
     * The messages around [lastMessageId], [count] of them as the partner's afterN.
     */
    suspend fun getMessages(channelId: String, lastMessageId: String, count: Int): List<TDSMessage> {
        val response = sender.queryMessage(myId, channelId, lastMessageId, count)
        return response.messages.orEmpty().mapNotNull { it.toTDSMessage() }
    }

    /**
     * The messages around [timestamp], [count] of them as the partner's afterN. Without
     * [includeSelfMessage] the message sent at the timestamp itself is left out.
     */
    suspend fun getMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<TDSMessage> {
        val response = sender.queryMessage(myId, channelId, timestamp, count)
        return response.messages.orEmpty()
            .filter { includeSelfMessage || it.sendTime != timestamp }
            .mapNotNull { it.toTDSMessage() }
    }

    suspend fun broadcastMessage(channelIds: List<String>, messages: List<TDSMessage>): List<TDSMessage> {
        val response = sender.broadcastMessages(myId, channelIds, messages)
        return messages.map { message ->
            message.copy(sendTime = message.sendTime ?: response.sendTime, sentByMe = true)
        }
    }

    suspend fun getScheduleMessages(
        channelId: String,
        timestamp: Long,
        count: Int,
        includeSelfMessage: Boolean
    ): List<ScheduledMessage> {
        val response = sender.queryScheduleMessage(myId, channelId, timestamp, count)
        return response.messages.orEmpty()
            .filter { includeSelfMessage || it.timeToSend != timestamp }
            .mapNotNull { item ->
                val messageId = item.msgID ?: return@mapNotNull null
                ScheduledMessage(
                    channelId = item.chID ?: channelId,
                    messageId = messageId,
                    timeToSend = item.timeToSend ?: 0L,
                    messages = listOfNotNull(item.toTDSMessage())
                )
            }
    }

    suspend fun deleteScheduleMessage(messageIds: List<String>) {
        sender.deleteMessages(myId, messageIds)
    }

    suspend fun queryMessageReadCountInfo(messageIds: List<String>): Map<String, TDSReadCountInfo> {
        val response = sender.queryMessageReadCountInfo(myId, messageIds.toMutableList())
        // The partner gives only how many members read each message, so the read count is also
        // the count the info is about.
        return response.result.orEmpty().mapNotNull { item ->
            val messageId = item.msgID ?: return@mapNotNull null
            messageId to TDSReadCountInfo(
                readCount = item.readCount,
                unreadCount = 0,
                totalCount = item.readCount
            )
        }.toMap()
    }

    suspend fun recallMessage(messageIds: List<String>) {
        sender.recallMessage(myId, messageIds)
    }

    //endregion

    //region channels

    /**
     * Gives the id of the new channel.
     */
    suspend fun createGroupChannel(chId: String?, subject: String, userIds: List<String>): String {
        val response = sender.createGroupChannel(
            myId,
            chId,
            subject,
            userIds.mapNotNull { JuikerUtils.convertIdForJuikerRequest(it) }
        )
        return response.chID ?: chId.orEmpty()
    }

    suspend fun createSingleChannel(userId: String): String {
        val response = sender.createSingleChannel(myId, JuikerUtils.convertIdForJuikerRequest(userId).orEmpty())
        return response.chID ?: buildSingleTypeChannelId(myId, userId)
    }

    suspend fun getChannel(channelId: String): TDSChannel? {
        val response = sender.queryChannelInfo(myId, channelId)
        return response.channels.orEmpty().firstOrNull { it.chID == channelId }?.let { channel ->
            TDSChannel(
                id = channel.chID,
                type = TDSChannelType.fromJuikerValue(channel.chType),
                subject = channel.subject
            )
        }
    }

    suspend fun getChannels(
        channelTypeSet: Set<TDSChannelType>,
        filter: TDSChannelListFilter,
        lastMessageTime: Long,
        count: Int
    ): List<TDSChannel> {
        val response = sender.queryGroupChannelListInfo(
            userId = myId,
            types = channelTypeSet.map { it.toJuikerValue() }.toSet(),
            lastMessageTime = lastMessageTime,
            count = count,
            channelUnreadType = filter.readStatus.toJuikerValue(),
            channelUserAttr = JuikerUserAttributeUtils.toUserAttribute(filter),
            channelVisibility = filter.visibility.toJuikerValue()
        )
        return response.channels.orEmpty().map { channel ->
            TDSChannel(
                id = channel.chID,
                type = TDSChannelType.fromJuikerValue(channel.chType),
                subject = channel.subject
            )
        }
    }

    /**
     * Gives the id of the channel.
     */
    suspend fun inviteMembers(chId: String, userIds: List<String>): String {
        val response = sender.inviteMembers(myId, chId, userIds.mapNotNull { JuikerUtils.convertIdForJuikerRequest(it) })
        return response.chID ?: chId
    }

    suspend fun kickMembers(chId: String, userIds: List<String>) {
        sender.kickMembers(myId, chId, userIds.mapNotNull { JuikerUtils.convertIdForJuikerRequest(it) })
    }

    suspend fun isChannelExist(channelId: String): Boolean = getChannel(channelId) != null

    suspend fun joinChannel(chId: String): String {
        val response = sender.joinChannel(myId, chId)
        return response.chID ?: chId
    }

    suspend fun setChannelVisibility(channelId: String, setVisible: Boolean) {
        sender.setChannelUserSetting(myId, channelId, setVisible)
    }

    suspend fun putReadInfo(channelId: String, readTimestamp: Long) {
        sender.markRead(myId, channelId, readTimestamp)
    }

    /**
     * The last read time of each member of the channel, by user id.
     */
    suspend fun getReadInfo(channelId: String): Map<String, Long> {
        val response = sender.queryChannelReadInfo(myId, channelId)
        return response.readInfo.orEmpty().mapNotNull { info ->
            val userId = JuikerUtils.convertIdFromJuikerResponse(info.userID) ?: return@mapNotNull null
            userId to (info.markTS ?: 0L)
        }.toMap()
    }

    /**
     * Asks the partner for the unread counts and hands them to the core listeners, with the
     * number of unread channels of each type (the unread channels, asked for by their types).
     */
    suspend fun requestTotalUnreadCount() {
        val response = sender.queryUserUnreadCount(myId)
        val unreadChannels = response.result.orEmpty().mapNotNull { item ->
            item.chID?.let { TDSUnreadChannel(channelId = it, count = item.unreadCount) }
        }
        val unreadMap = if (unreadChannels.isEmpty()) emptyMap() else {
            getChannels(TDSChannelType.AVAILABLE_TYPES, TDSChannelListFilter.UNREAD, System.currentTimeMillis(), unreadChannels.size)
                .groupingBy { it.type ?: TDSChannelType.UNKNOWN }.eachCount()
        }
        TDSLog.i(TAG, "requestTotalUnreadCount(): totalUnread=${response.totalUnread}")
        eventHub.coreListeners.forEach {
            it.onTotalUnreadCountReceived(response.totalUnread, unreadMap, unreadChannels)
        }
    }

    suspend fun setChannelUserBehavior(channelId: String, behavior: UserBehavior) {
        sender.setChannelUserBehavior(myId, channelId, behavior.toJuikerUserBehavior())
    }

    suspend fun putChannelUserAttr(channelId: String, tags: List<TDSChannelTag>?, memo: String?) {
        sender.setChannelUserAttr(
            myId,
            channelId,
            JuikerUserAttributeUtils.calculateUserAttributes(tags, memo),
            memo
        )
    }

    //endregion

    companion object {
        private const val TAG = "JuikerClient"

        private const val SINGLE_CHANNEL_ID_SEPARATOR = ":"

        /**
         * The return code of a request that was answered without the asked item.
         */
        private const val NO_RESULT_CODE = -1

        private val gson = Gson()

        /**
         * The counts of the feelings of a message, by the id of the feeling.
         */
        internal fun List<LTMessageFeelingData>.toFeelingCounts(): Map<String, Int> =
            mapNotNull { data ->
                val type = ChannelFeelingType.values().firstOrNull { it != ChannelFeelingType.NOT_FOUND && it.juikerId == data.feeling?.value }
                type?.let { it.id to data.count }
            }.toMap()

        /**
         * The content the partner keeps for [TDSMessage]: the message as JSON, with the content
         * written by the type of the content.
         */
        internal fun TDSMessage.toPartnerPayload(): String {
            val json = gson.toJsonTree(this).asJsonObject
            content?.let { json.add("content", gson.toJsonTree(it)) }
            return json.toString()
        }

        /**
         * The message of a partner message or event; its content is the message JSON this app
         * sends (see [toPartnerPayload]), and a plain text from elsewhere becomes a text message.
         */
        internal fun LTMessageResponse.toTDSMessage(): TDSMessage? {
            val payload = msgContent ?: return null
            val json: JsonObject? = runCatching { JsonParser.parseString(payload).asJsonObject }.getOrNull()
            val message = if (json != null) {
                val contentJson = json.remove("content")
                runCatching { gson.fromJson(json, TDSMessage::class.java) }.getOrNull()?.also {
                    it.content = parseMessageContent(it.messageType, contentJson)
                } ?: return null
            } else {
                TDSMessage(content = TDSMessageContentText(content = payload), messageType = "text")
            }
            val juikerSenderId = JuikerUtils.convertIdFromJuikerResponse(senderID)
            return message.apply {
                id = msgID ?: id
                sender = sender ?: juikerSenderId
                senderId = senderId ?: juikerSenderId
                sendTime = this@toTDSMessage.sendTime ?: sendTime
                group = groupID ?: group
                sentByMe = sentByMe || juikerSenderId.isSameUserId(UserProfileRegistry.currentRegisterId)
                this@toTDSMessage.recallStatus?.takeIf { it.isRecalled }?.let { status ->
                    recall(
                        TDSMessage.RecallStatus(
                            recallTime = status.recallTime,
                            recallBy = JuikerUtils.convertIdFromJuikerResponse(status.recallUserID)
                        )
                    )
                }
            }
        }
    }
}
