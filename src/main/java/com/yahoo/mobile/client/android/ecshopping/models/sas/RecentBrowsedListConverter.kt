/*
 * Lets Gson deserialize RecentBrowsedList by turning the JSON object back into text and passing it
 * to RecentBrowsedList.parse.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class RecentBrowsedListConverter : JsonDeserializer<RecentBrowsedList> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): RecentBrowsedList? {
        if (json == null) return null
        // Null input and elements that are not objects, such as arrays or primitives, yield null
        // instead of throwing.
        if (json.isJsonObject) {
            return RecentBrowsedList.parse(json.toString())
        } else {
            return null
        }
    }
}
