package com.yahoo.mobile.client.android.tripledots.manager.converter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.tripledots.manager.partner.JuikerPayload
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText
import com.yahoo.mobile.client.android.tripledots.model.typeadapter.parseMessageContent

/**
 * Turns a partner payload into a [TDSMessage]: the payload is the message JSON the app sends, with
 * the content parsed by the message type; any other text becomes a text message.
 */
internal class JuikerPayloadConverter {

    private val gson = Gson()

    fun toMessage(payload: JuikerPayload): TDSMessage {
        val json: JsonObject? = runCatching { JsonParser.parseString(payload.jsonString).asJsonObject }.getOrNull()
        if (json != null) {
            val contentJson = json.remove("content")
            runCatching { gson.fromJson(json, TDSMessage::class.java) }.getOrNull()?.let {
                it.content = parseMessageContent(it.messageType, contentJson)
                return it
            }
        }
        return TDSMessage(content = TDSMessageContentText(content = payload.jsonString), messageType = "text")
    }
}
