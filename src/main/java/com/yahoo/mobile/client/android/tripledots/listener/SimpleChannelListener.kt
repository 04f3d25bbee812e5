/*
 * Ends the listener chain: TDSChannelListener declares seven channel events, ChannelListener adds
 * two more, and this interface gives bodies to all nine. An object expression can then override
 * just the events it needs.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * Every callback does nothing, so implementers override only the ones they need.
 */
interface SimpleChannelListener : ChannelListener {

    override fun onFriendChanged(isAdded: Boolean, entityId: String) {}

    override fun onGroupChannelUnreadUpdated(channelId: String, userId: String) {}

    /**
     * Incoming messages are ignored unless this is overridden.
     */
    override fun onMessageReceived(channelId: String, channelType: TDSChannelType, message: TDSMessage) {}

    override fun onMessageRecalled(channelId: String, recallMessageId: String, recallStatus: TDSMessage.RecallStatus?) {}

    override fun onMemberCountChanged(channelId: String, memberCount: Long) {}

    /**
     * Receives a signed delta rather than the total that onMemberCountChanged carries.
     */
    override fun onMemberCountDifferenceChanged(channelId: String, difference: Int) {}

    override fun onReadInfoUpdated(channelId: String, userId: String, readTimestamp: Long) {}

    override fun onSettingUpdated(channelId: String) {}

    override fun onMemberKicked(channelId: String, userIds: List<String>) {}
}
