/*
 * Reads a validated message from its object. The content is parsed according to the type that sits
 * beside it.
 */
package com.yahoo.mobile.client.android.tripledots.model.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiValidatedMessage
import java.lang.reflect.Type

/**
 * Reads a validated message; its content is read as the content of its type.
 */
internal class PapiValidateMessageDeserializer : JsonDeserializer<PapiValidatedMessage> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PapiValidatedMessage {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        // The type string is read first because it selects how the content is parsed. A missing or
        // non-primitive type leaves it null, so non-null content then becomes unsupported.
        val type = jsonObject?.get("type")?.takeIf { it.isJsonPrimitive }?.asString
        return PapiValidatedMessage(
            channelId = jsonObject?.get("channelId")?.takeIf { it.isJsonPrimitive }?.asString,
            type = type,
            content = parseMessageContent(type, jsonObject?.get("content"))
        )
    }
}
