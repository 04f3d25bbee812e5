/*
 * Reads a scheduled message order field by field. Top-level values are read as strings through the
 * string helper. Each entry of the messages array becomes a Message whose value is parsed by its
 * own type through parseMessageContent. Input that is not an object gives an order with every
 * field null.
 */
package com.yahoo.mobile.client.android.tripledots.model.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiCreateScheduledMessageOrder
import java.lang.reflect.Type

/**
 * Reads a scheduled message order; each message's value is read as the content of its type.
 */
class PapiCreateScheduledMessageOrdersDeserializer : JsonDeserializer<PapiCreateScheduledMessageOrder> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PapiCreateScheduledMessageOrder {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        // Entries that are not objects are dropped. A missing or non-array messages key leaves
        // messages null, not empty.
        val messages = jsonObject?.get("messages")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { element ->
            element.takeIf { it.isJsonObject }?.asJsonObject?.let { message ->
                val type = message.string("type")
                // A message is kept even when its value is missing or does not fit its type; value
                // is then null.
                PapiCreateScheduledMessageOrder.Message(
                    appId = message.string("appId"),
                    type = type,
                    value = parseMessageContent(type, message.get("value"))
                )
            }
        }
        return PapiCreateScheduledMessageOrder(
            scheduleId = jsonObject?.string("scheduleId"),
            channelId = jsonObject?.string("channelId"),
            senderId = jsonObject?.string("senderId"),
            sendTime = jsonObject?.string("sendTime"),
            createdTime = jsonObject?.string("createdTime"),
            messages = messages
        )
    }

    /**
     * Objects, arrays and JSON null give null. A number such as 123 comes back as the string
     * "123".
     */
    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
