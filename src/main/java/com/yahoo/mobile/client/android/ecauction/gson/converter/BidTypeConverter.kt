/*
 * Gson deserializer that maps a JSON bid type to ECBid.BidType. It accepts either a number or a
 * numeric string and falls back to OTHER.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECBid
import java.lang.reflect.Type

class BidTypeConverter : JsonDeserializer<ECBid.BidType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECBid.BidType {
        if (json != null && json.isJsonPrimitive) {
            return when (json.asJsonPrimitive.isNumber) {
                true -> ECBid.BidType.fromInt(json.asInt)
                false -> when (json.asJsonPrimitive.isString) {
                    // A string such as "3" is parsed and passed to fromInt, while "abc" yields
                    // OTHER. A boolean primitive goes to the branch below, and JSON null or an
                    // object reaches the final return.
                    true -> json.asString.toIntOrNull()?.let { ECBid.BidType.fromInt(it) } ?: ECBid.BidType.OTHER
                    false -> ECBid.BidType.OTHER
                }
            }
        }

        return ECBid.BidType.OTHER
    }

}
