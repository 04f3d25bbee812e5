@file:JvmName("TDSMessageExtensions")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment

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

/**
 * An order message seen under the store property, whose orders are store orders.
 */
val TDSMessage.isStoreOrderMessage: Boolean
    get() = content is TDSMessageContentOrder &&
        TDSEnvironment.property?.second == TDSEnvironment.Property.STORE

/**
 * An order message seen in the super app, which contains the orders of the other properties.
 */
val TDSMessage.isSuperContainOrderMessage: Boolean
    get() = content is TDSMessageContentOrder &&
        TDSEnvironment.property?.second == TDSEnvironment.Property.SUPER_APP

/**
 * The data of a drafted (scheduled) message to validate before it is kept: a copy that is no
 * longer a draft and has no send time yet. The content is shared, so a masked text the
 * validation writes back lands in the draft too.
 */
fun TDSMessage.toScheduledMessageValidationData(): TDSMessage =
    copy(isDraft = false, sendTime = null)
