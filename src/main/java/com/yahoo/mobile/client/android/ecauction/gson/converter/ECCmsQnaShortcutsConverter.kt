/*
 * Gson deserializer that follows sections.m1.grids and collects the non-empty string values of two
 * grids into ECCmsQnaShortcuts: g_list1 becomes the buyer messages and g_list2 the seller
 * messages. It returns null when that path is absent.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.ECCmsQnaShortcuts
import java.lang.reflect.Type

class ECCmsQnaShortcutsConverter : JsonDeserializer<ECCmsQnaShortcuts> {

    private fun getShortcutsOrEmpty(grids: JsonObject?, gridName: String): List<String> {
        return grids?.let {
            // runCatching turns a grid that is not an object, or whose fields are not an object,
            // into null. That list then becomes empty while the other grid is still read.
            val fields = kotlin.runCatching { grids[gridName]?.asJsonObject?.get("fields")?.asJsonObject }.getOrNull()
            fields?.run {
                // Values come out in key order and empty strings are skipped. For example, fields
                // {a:"Hi", b:""} give ["Hi"].
                keySet().mapNotNull { key ->
                    fields[key].asString?.takeIf { it.isNotEmpty() }
                }
            } ?: listOf()
        } ?: listOf()
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECCmsQnaShortcuts? {
        val grids = json?.asJsonObject?.get("sections")?.asJsonObject
            ?.get("m1")?.asJsonObject
            ?.get("grids")?.asJsonObject
        return grids?.let {
            ECCmsQnaShortcuts(
                buyerMessages = getShortcutsOrEmpty(grids, "g_list1"),
                sellerMessages = getShortcutsOrEmpty(grids, "g_list2")
            )
        }
    }
}
