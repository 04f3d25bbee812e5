/*
 * Reads loosely typed JSON flags as Kotlin booleans for Gson, accepting boolean literals, numbers
 * and numeric or boolean strings. Writing emits a plain JSON boolean.
 */
package com.yahoo.mobile.client.android.libs.ecmix.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

@Suppress("UNUSED")
class ECSuperBooleanConverter : JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Boolean {
        if (json != null && json.isJsonPrimitive) {
            val primitive = json.asJsonPrimitive
            if (primitive.isBoolean) {
                return primitive.asBoolean
            } else if (primitive.isNumber) {
                // asInt truncates, so 0.9 gives 0 and is false, and negative numbers are false
                // too.
                return primitive.asInt > 0
            } else if (primitive.isString) {
                val originalString = primitive.asString
                return try {
                    Integer.parseInt(originalString) > 0
                } catch (e: NumberFormatException) {
                    // Non-numeric strings fall back to case-insensitive parsing, so only "true" in
                    // any case gives true.
                    java.lang.Boolean.parseBoolean(originalString)
                }
            }
        }
        // Nulls, JSON null, arrays and objects all read as false.
        return false
    }

    override fun serialize(
        src: Boolean?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src)
    }
}
