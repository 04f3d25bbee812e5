/*
 * Reads a JSON array of name/value cells into a PartnerProperties, starting from its defaults.
 * Each cell's "name" selects which property to set. Scalar properties take the cell's "value",
 * while replayIds takes the cell's "values" array. Invalid input returns the defaults untouched.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.PartnerProperties
import java.lang.reflect.Type

/**
 * This is a Gson converter for [PartnerProperties].
 * (for deserialization only)
 */
class PartnerPropertiesConverter: JsonDeserializer<PartnerProperties> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PartnerProperties {
        return PartnerProperties().apply {
            // Null input, null context or a non-array element returns a default PartnerProperties
            // rather than null or throwing.
            if (json == null || context == null || !json.isJsonArray) return@apply
            for (cell in json.asJsonArray) {
                // Cells that are not objects, or whose "name" reads back as null, are skipped.
                if (!cell.isJsonObject) continue
                val jo = cell.asJsonObject
                val key = jo.getAsString("name") ?: continue
                val valueString = jo.getAsString("value")
                // Unrecognised names are ignored, and a later cell with the same name overwrites
                // an earlier one.
                when (key) {
                    "name" -> {
                        // A null value leaves the property at whatever it held before.
                        if (valueString != null) {
                            name = valueString
                        }
                    }
                    "liveId" -> {
                        if (valueString != null) {
                            liveId = valueString
                        }
                    }
                    "chatRoomName" -> {
                        if (valueString != null) {
                            chatRoomName = valueString
                        }
                    }
                    "chatRoomId" -> {
                        if (valueString != null) {
                            chatRoomId = valueString
                        }
                    }
                    "replayIds" -> {
                        // A cell with values ["a",1,{}] gives ["a","1"]. A missing or non-array
                        // "values" sets replayIds to null, even if an earlier cell had filled it.
                        replayIds = jo["values"]?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull {
                            it.takeIf(JsonElement::isJsonPrimitive)?.asString
                        }?.toMutableList()
                    }
                }
            }
        }
    }

}
