/*
 * Lets Gson read an Int field whose JSON value may arrive as a numeric string. String primitives
 * are parsed here and every other form goes back to the deserialization context; serialization
 * wraps the value in a JsonPrimitive.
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
 * This is Ints converter that parses the strings whose values are numeric, straight into Integer in Java.
 */
class ShpIntConverter : JsonDeserializer<Int?>, JsonSerializer<Int?> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
        var result: Int

        // Only string primitives are parsed here, so "42" becomes 42; a JSON number such as 42
        // skips parsing and goes straight to the context.
        if (json.isJsonPrimitive && (json as JsonPrimitive).isString) {
            val value = json.asString
            try {
                result = Integer.parseInt(value!!)
            } catch (e: NumberFormatException) {
                // A string that Integer.parseInt rejects, such as "4.0", is handed to the context,
                // whose result must be a Number; that Number is then narrowed with toInt.
                result = (context.deserialize<Any>(json, typeOfT)!! as Number).toInt()
            }

        } else {
            result = context.deserialize<Int>(json, typeOfT)
        }

        return result
    }

    override fun serialize(src: Int?, typeOfSrc: Type, context: JsonSerializationContext): JsonPrimitive {
        return JsonPrimitive(src)
    }

}
