/*
 * Flattens a JSON object into a read-only string-to-string map wrapped in NevecCustomData,
 * dropping entries that cannot be kept as plain text.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.NevecCustomData
import java.lang.reflect.Type

/**
 * This is a Gson converter for [NevecCustomData].
 *
 * `NevecCustomData` is transform from Json to Nevec to a Map<key,value>
 */
class NevecCustomDataConverter: JsonDeserializer<NevecCustomData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NevecCustomData? {
        // A null element or any non-object element yields null rather than an empty map.
        val jo = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return null

        val map = mutableMapOf<String, String>()
        for ((k, v) in jo.entrySet()) {
            // Entries with an empty key are skipped.
            val key: String = k.takeIf { it.isNotEmpty() } ?: continue
            // Only primitives survive, so {"a":3,"b":true,"c":{}} becomes a=3, b=true as strings,
            // while "c" and JSON nulls are dropped.
            val value: String = v.takeIf { it.isJsonPrimitive }?.asString ?: continue
            map[key] = value
        }

        return NevecCustomData(map.toMap())
    }

}
