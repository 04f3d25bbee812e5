/*
 * Adds friend-list changes and group-channel unread updates to the channel event callbacks.
 */
package com.yahoo.mobile.client.android.tripledots.listener

interface ChannelListener : TDSChannelListener {

    fun onFriendChanged(isAdded: Boolean, entityId: String)

    fun onGroupChannelUnreadUpdated(channelId: String, userId: String)
}
