/*
 * Builds a TDSMessage from a papi message. The header fields are copied as they are, the raw
 * content becomes a typed content object through parseMessageContent, and the recall status is
 * rebuilt as TDSMessage's nested type.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiMessage
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.parseMessageContent

/**
 * Maps a PapiMessage to a TDSMessage. The content JSON is read by the message's type; absent
 * fields stay null.
 */
internal class PapiMessageConverter {

    /**
     * The message type is used twice, as the key that picks how the content is parsed and as
     * messageType, so the two always agree.
     */
    fun toMessage(papiMessage: PapiMessage): TDSMessage {
        // A new TDSMessage is built on each call; the converter holds no state between messages.
        return TDSMessage(
            id = papiMessage.id,
            content = parseMessageContent(papiMessage.type, papiMessage.content),
            messageType = papiMessage.type,
            sender = papiMessage.sender,
            senderId = papiMessage.senderId,
            displaySender = papiMessage.displaySender,
            displayAvatar = papiMessage.displayAvatar,
            sendTime = papiMessage.sendTime,
            createdTime = papiMessage.createdTime,
            replyMsgId = papiMessage.replyMsgId,
            recallStatus = papiMessage.recallStatus?.let { status ->
                TDSMessage.RecallStatus(
                    silentMode = status.silentMode,
                    recallTime = status.recallTime,
                    recallBy = status.recallBy
                )
            }
        )
    }
}
