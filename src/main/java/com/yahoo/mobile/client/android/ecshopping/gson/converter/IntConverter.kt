/*
 * Reads an Int from either a JSON number or a string holding one, so "15" and 15 both give 15. A
 * string that does not parse is passed back to the context, and that result is cast to Number and
 * truncated to Int. Non-string input goes to the context directly, and writing simply wraps the
 * value.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Reads ints that may arrive as strings, falling back to the default deserialization
 * when the string is not a number.
 */
class IntConverter : JsonDeserializer<Int>, JsonSerializer<Int> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): Int {
        if (json.isJsonPrimitive && (json as JsonPrimitive).isString) {
            val value = json.asString
            // String.toInt accepts only whole decimal numbers, so "1.5" or "abc" reach the catch
            // branch. There the context's result is truncated through Number.toInt.
            return try {
                value.toInt()
            } catch (e: NumberFormatException) {
                (context.deserialize<Any>(json, typeOfT) as Number).toInt()
            }
        }
        // Numbers and other non-string elements are not parsed here. The context's result is cast
        // straight to Int.
        return context.deserialize<Any>(json, typeOfT) as Int
    }

    override fun serialize(src: Int?,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonPrimitive {
        return JsonPrimitive(src)
    }
}
