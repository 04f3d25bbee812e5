/*
 * Turns a Gson element into a ShpRecentBrowsedList. Only a JSON object is handed to
 * ShpRecentBrowsedList.parse, and every other input yields null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class ShpRecentBrowsedListConverter : JsonDeserializer<ShpRecentBrowsedList?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): ShpRecentBrowsedList? {
        return when {
            json == null -> null
            // The object is written back to JSON text because parse takes a string, not a
            // JsonElement.
            json.isJsonObject -> ShpRecentBrowsedList.parse(json.toString())
            else -> null
        }
    }
}
