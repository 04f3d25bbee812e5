/*
 * Converts a scheduled message order into the app's ScheduledMessage model and maps each nested
 * message to a TDSMessage.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.utils.toEpochTimestamp

/**
 * A missing channel or schedule id becomes an empty string, a missing sendTime becomes 0L, and
 * missing messages become an empty list. scheduleId fills messageId.
 */
fun PapiCreateScheduledMessageOrder.toScheduledMessage(): ScheduledMessage {
    return ScheduledMessage(
        channelId = channelId ?: "",
        messageId = scheduleId ?: "",
        timeToSend = sendTime?.run { toEpochTimestamp(this, true) } ?: 0L,
        messages = messages?.toTDSMessage() ?: emptyList()
    )
}

/**
 * appId is not carried over. Each message keeps only its content and type.
 */
fun List<PapiCreateScheduledMessageOrder.Message>.toTDSMessage(): List<TDSMessage> {
    return this.map {
        TDSMessage(
            content = it.value,
            messageType = it.type
        )
    }
}
