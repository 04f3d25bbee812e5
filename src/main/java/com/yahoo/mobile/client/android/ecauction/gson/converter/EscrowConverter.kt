/*
 * Turns an escrow JSON object into an Escrow holding display time, filter id and status id. For
 * null input it gives a default Escrow(), so it never returns null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import java.lang.reflect.Type

class EscrowConverter : JsonDeserializer<Escrow> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Escrow {
        return json?.asJsonObject?.let { jsonObject ->
            val displayTime = if (jsonObject.has("displayTime")) jsonObject.get("displayTime").asString else null

            // filterId takes precedence; statusFilterId is read only when filterId is absent, and
            // if neither is present the value is null.
            val filterId =
                if (jsonObject.has("filterId")) {
                    jsonObject.get("filterId").asString
                } else if (jsonObject.has("statusFilterId")) {
                    jsonObject.get("statusFilterId").asString
                } else {
                    null
                }

            val statusId = if (jsonObject.has("statusId")) jsonObject.get("statusId").asString else null

            Escrow(displayTime, filterId, statusId)
        } ?: Escrow()
    }

}
