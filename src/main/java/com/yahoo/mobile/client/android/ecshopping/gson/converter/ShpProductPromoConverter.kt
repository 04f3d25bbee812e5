/*
 * Lets Gson treat a null or array-shaped promo as absent. Any other element is passed to the
 * deserialization context to bind as usual. Serializing simply hands src to the context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProduct
import java.lang.reflect.Type

class ShpProductPromoConverter : JsonDeserializer<ShpStoreProduct.Promo?>, JsonSerializer<ShpStoreProduct.Promo?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShpStoreProduct.Promo? {
        // An array such as [] becomes null here instead of failing to bind as an object.
        return if (json.isJsonNull || json.run { isJsonArray }) {
            null
        } else context.deserialize(json, typeOfT)
    }

    override fun serialize(src: ShpStoreProduct.Promo?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return context.serialize(src)
    }
}
