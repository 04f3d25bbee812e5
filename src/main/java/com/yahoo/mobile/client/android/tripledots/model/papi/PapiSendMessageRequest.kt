/*
 * Builds a send-message request for a channel from a TDSMessage, sending its content as value and
 * its type as a string; the receiver is passed through and may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageType

class PapiSendMessageRequest(
    val channelId: String,
    val type: String,
    val receiver: String?,
    val value: TDSMessageContent?
) {
    companion object {
        fun create(channelId: String, receiver: String?, message: TDSMessage): PapiSendMessageRequest {
            // Falls back to TEXT when content or its messageType is null, so a message with no
            // content is sent as TEXT with a null value.
            val type = message.content?.messageType?.value ?: TDSMessageType.TEXT.value

            return PapiSendMessageRequest(
                channelId = channelId,
                type = type,
                receiver = receiver,
                value = message.content
            )
        }
    }
}
