package com.yahoo.mobile.client.android.libs.ecmix.chat

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSUnreadChannel

/**
 * The unread counts last reported by the chat core service: the total over all channels, the
 * number of unread channels per channel type and the unread count of each channel.
 */
data class ECSuperChatUnreadInfo(
    val totalUnreadCount: Int,
    val unreadMap: Map<TDSChannelType, Int>?,
    val unreadChannelList: List<TDSUnreadChannel>?
)
