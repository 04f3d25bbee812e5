/*
 * Reads a [MapiEscrow] from a JSON object, pulling its id and status id out by hand instead of by
 * field name.
 */
package com.yahoo.mobile.client.android.tripledots.model.typeadapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.tripledots.model.mapi.MapiEscrow
import java.lang.reflect.Type

class MapiEscrowDeserializer : JsonDeserializer<MapiEscrow> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MapiEscrow {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        // filterId wins; statusFilterId is used when filterId is absent or JSON null. With neither
        // present, the id is null.
        val id = jsonObject?.get("filterId")?.takeUnless { it.isJsonNull }
            ?: jsonObject?.get("statusFilterId")?.takeUnless { it.isJsonNull }
        val statusId = jsonObject?.get("statusId")?.takeUnless { it.isJsonNull }
        return MapiEscrow(id?.asString, statusId?.asString)
    }
}
