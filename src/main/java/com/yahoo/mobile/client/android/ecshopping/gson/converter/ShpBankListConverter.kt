/*
 * Reads a list of strings that may come either as a JSON array or as one comma-separated string.
 * The list is always written back as a JSON array of strings.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import java.lang.reflect.Type

class ShpBankListConverter : JsonDeserializer<List<String>>, JsonSerializer<List<String>> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<String>? {
        when {
            json.isJsonArray -> {
                // Arrays are handed to the shared registry Gson with the requested type. None of
                // the adapters that registry registers targets List, so the array is parsed as a
                // plain collection.
                return ShpGsonRegistry.gson.fromJson<List<String>>(json, typeOfT)
            }
            json.isJsonPrimitive -> {
                val s = json.asJsonPrimitive.asString
                // The regex swallows the whitespace around each comma. For example, "A , B,C"
                // becomes ["A", "B", "C"]. A string with no comma gives a single-element list.
                return s.split("\\s*,\\s*".toRegex())
            }
            else -> return null
        }
    }

    override fun serialize(src: List<String>, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val bankList = JsonArray()

        if (src.isEmpty()) {
            return bankList
        }

        for (s in src) {
            bankList.add(s)
        }

        return bankList
    }
}
