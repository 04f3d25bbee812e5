/*
 * Groups the messages for a channel to be sent at timeToSend.
 */
package com.yahoo.mobile.client.android.tripledots.model

data class ScheduledMessage(
    val channelId: String,
    val messageId: String,
    val timeToSend: Long,
    val messages: List<TDSMessage>
)
