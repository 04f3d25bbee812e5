/*
 * Collects chat shortcut texts from the fields object at sections.m1.grids.g_list1 and ignores the
 * field names. The result is null when that path is missing.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatMessageShortcuts
import java.lang.reflect.Type

class ECCmsChatMessageShortcutsConverter : JsonDeserializer<ECCmsChatMessageShortcuts> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECCmsChatMessageShortcuts? {
        val jsonObject = json?.asJsonObject
            ?.get("sections")
            ?.asJsonObject
            ?.get("m1")
            ?.asJsonObject
            ?.get("grids")
            ?.asJsonObject
            ?.get("g_list1")
            ?.asJsonObject
            ?.get("fields")
            ?.asJsonObject ?: return null

        // Order follows the JSON object's key order, which Gson keeps as insertion order. Each
        // value must be a primitive, since asString throws on objects, arrays and JSON null. Empty
        // strings are dropped.
        val list = jsonObject.keySet()
            .mapNotNull { key -> jsonObject.get(key)?.asString }
            .filter { it.isNotEmpty() }

        return ECCmsChatMessageShortcuts(
            shortcuts = list
        )
    }
}
