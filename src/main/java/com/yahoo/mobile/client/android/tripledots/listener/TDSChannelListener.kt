package com.yahoo.mobile.client.android.tripledots.listener

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * Every callback identifies its channel by id. The member count events differ:
 * onMemberCountChanged gives the absolute count, while onMemberCountDifferenceChanged gives a
 * signed delta, for example -2 when two members leave. recallStatus in onMessageRecalled may be
 * null. readTimestamp is reported per user id.
 */
interface TDSChannelListener {

    /**
     * Received a new message from other user
     * @param channelId The received message is from which channel
     * @param channelType The message channel type [TDSChannelType]
     * @param message The received message
     */
    fun onMessageReceived(channelId: String, channelType: TDSChannelType, message: TDSMessage)

    /**
     * A recall message event occurs
     * @param channelId The recalled message is from which channel
     * @param recallMessageId The recalled message id
     * @param recallStatus The recall message status
     */
    fun onMessageRecalled(channelId: String, recallMessageId: String, recallStatus: TDSMessage.RecallStatus?)

    /**
     * Members in a channel had changed, either new members were invited or kicked out
     * @param channelId The member changed from which channel
     * @param memberCount The latest member count in the channel
     */
    fun onMemberCountChanged(channelId: String, memberCount: Long)

    /**
     * Members in a channel had changed, either new members were invited or kicked out
     * @param channelId The member changed from which channel
     * @param difference member count changed in the channel, negative number means left, and positive number means enter.
     */
    fun onMemberCountDifferenceChanged(channelId: String, difference: Int)

    /**
     * Members were kicked from a channel
     * @param channelId The message is from which channel
     * @param userIds The kicked user ids
     */
    fun onMemberKicked(channelId: String, userIds: List<String>)

    /**
     * Updates a user's message read status in a channel
     * @param channelId The message is from which channel
     * @param userId The user id who has read the message
     * @param readTimestamp The timestamp last message has been read
     */
    fun onReadInfoUpdated(channelId: String, userId: String, readTimestamp: Long)

    /**
     * Setting is updated in a channel
     * @param channelId The updated channel id
     */
    fun onSettingUpdated(channelId: String)
}
