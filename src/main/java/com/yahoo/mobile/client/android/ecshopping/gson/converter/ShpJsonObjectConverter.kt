/*
 * Gson adapter that deserializes a value only when its JSON element is an object and returns null
 * for arrays, primitives and JSON null; serialization delegates straight to the context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Deserializes only JSON objects; any other element yields null.
 */
class ShpJsonObjectConverter<T> : JsonDeserializer<T>, JsonSerializer<T> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? {
        var result: T? = null
        // Only objects reach the context, so a stray string or array where an object was expected
        // leaves the field null instead of being parsed.
        if (!json.isJsonNull && json.isJsonObject) {
            result = context.deserialize(json, typeOfT)
        }

        return result
    }

    override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return context.serialize(src, typeOfSrc)
    }
}
