/*
 * Builds a list of ShpPurchaseLimit from an object keyed by shipping id. The home, store and fast
 * ids are checked in that fixed order, and an entry is added only for a key whose value is a
 * number. The list therefore keeps that order with missing ones skipped, and null or array input
 * gives null.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPurchaseLimit
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import java.lang.reflect.Type

class ShpPurchaseLimitsConverter : JsonDeserializer<List<ShpPurchaseLimit>?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<ShpPurchaseLimit>? {
        if (json.isJsonNull || json.run { isJsonArray }) {
            return null
        }
        val limits = mutableListOf<ShpPurchaseLimit>()
        // getAsJsonPrimitive casts the member, so a key that holds an object or array throws
        // instead of being skipped.
        var value: JsonPrimitive? = json.asJsonObject.getAsJsonPrimitive(ShpShipping.HOME.id)
        if (value?.isNumber == true) {
            // asInt drops any fraction, so 2.7 gives a limit of 2. A string such as "5" fails
            // isNumber and is skipped.
            val limitValue = value.asInt
            limits.add(ShpPurchaseLimit().apply {
                deliveryType = ShpDeliveryType.HOME
                limit = limitValue
            })
        }

        value = json.asJsonObject.getAsJsonPrimitive(ShpShipping.STORE.id)
        if (value?.isNumber == true) {
            val limitValue = value.asInt
            limits.add(ShpPurchaseLimit().apply {
                deliveryType = ShpDeliveryType.STORE
                limit = limitValue
            })
        }

        value = json.asJsonObject.getAsJsonPrimitive(ShpShipping.FAST.id)
        if (value?.isNumber == true) {
            val limitValue = value.asInt
            limits.add(ShpPurchaseLimit().apply {
                // The FAST shipping id maps to the FAST_DELIVERY delivery type.
                deliveryType = ShpDeliveryType.FAST_DELIVERY
                limit = limitValue
            })
        }
        return limits
    }
}
