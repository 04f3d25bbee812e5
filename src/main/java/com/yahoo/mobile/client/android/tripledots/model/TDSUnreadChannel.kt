package com.yahoo.mobile.client.android.tripledots.model

/**
 * The unread message count of one channel, as reported with the total unread count.
 */
data class TDSUnreadChannel(
    val channelId: String,
    val count: Int
)
