@file:JvmName("TDSMessageExtensions")

package com.yahoo.mobile.client.android.tripledots.model

/**
 * The number of feelings given to the message, of every kind; 0 for no message.
 */
fun TDSMessage?.totalFeelingCount(): Int = this?.feelings?.values?.sum() ?: 0

/**
 * Whether the channel has messages the current user has not read: an unread count, or one of
 * [messages] from someone else sent after the channel was last read. False for no channel.
 */
fun TDSChannel?.hasUnreadMessage(messages: List<TDSMessage>): Boolean {
    this ?: return false
    if ((unreadCount ?: 0) > 0) return true
    val lastRead = lastReadTimestamp ?: 0L
    return messages.any { !it.isSentByMe && (it.sendTime ?: 0L) > lastRead }
}

/**
 * Whether the API server can search the messages of this type: text and the media and commerce
 * types a channel search offers.
 */
fun TDSMessageType.isSearchSupportedByPAPI(): Boolean = when (this) {
    TDSMessageType.TEXT,
    TDSMessageType.LISTING,
    TDSMessageType.ORDER,
    TDSMessageType.IMAGE,
    TDSMessageType.VIDEO -> true
    else -> false
}
