/*
 * Builds the request body for creating scheduled messages. The create factory wraps each message
 * content in a Message whose type string is taken from the content's own message type.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent

data class PapiCreateScheduledMessageOrdersRequest(
    val channelId: String,

    val sendTime: String,

    val messages: List<PapiCreateScheduledMessageOrder.Message>
) {
    companion object {
        fun create(
            channelId: String,
            sendTime: String,
            messageContents: List<TDSMessageContent>
        ): PapiCreateScheduledMessageOrdersRequest {
            return PapiCreateScheduledMessageOrdersRequest(
                channelId = channelId,
                sendTime = sendTime,
                messages = messageContents.map {
                    // appId stays null here. type is null when the content has no messageType.
                    PapiCreateScheduledMessageOrder.Message(
                        value = it,
                        type = it.messageType?.value
                    )
                }
            )
        }
    }
}
