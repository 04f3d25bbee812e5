/*
 * Gson adapter that reads a boolean from a JSON boolean, number or string and writes it back as a
 * JSON boolean.
 */
package com.yahoo.mobile.client.android.ecstore.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BooleanConverter : JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
    /**
     * JSON null, arrays and objects fail the primitive check and fall through to the final false.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Boolean {
        // 0 is false and 1 and above are true.
        return json?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.run {
            when {
                isBoolean -> asBoolean
                // asInt truncates, so 0.5 reads as 0 and gives false; negative numbers are also
                // false.
                isNumber -> asInt > 0
                isString -> {
                    val value = asString
                    // A numeric string follows the same rule, so "2" is true; any other string is
                    // true only if it is "true" in any case, so "yes" is false.
                    value.toIntOrNull()?.run {
                        this > 0
                    } ?: value.toBoolean()
                }
                else -> {
                    false
                }
            }
        } ?: false
    }

    override fun serialize(src: Boolean?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonPrimitive(src)
    }
}
