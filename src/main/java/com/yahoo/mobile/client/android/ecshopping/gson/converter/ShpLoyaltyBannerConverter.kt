/*
 * Builds a ShpLoyaltyBanner from a payload where the banner sits two levels deep, under a
 * "loyaltyBanner" key inside another "loyaltyBanner" object, and keeps only its imgUrl and url
 * strings. A missing or non-object level at either depth yields null; serialization delegates to
 * the context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpLoyaltyBanner
import java.lang.reflect.Type

/**
 * Converter for flatten the ShpLoyaltyBanner json object
 */
class ShpLoyaltyBannerConverter : JsonDeserializer<ShpLoyaltyBanner>, JsonSerializer<ShpLoyaltyBanner> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShpLoyaltyBanner? {
        var loyaltyBanner: ShpLoyaltyBanner? = null

        // Null and arrays return null, and any other element is read as an object, so the expected
        // shape is {"loyaltyBanner":{"loyaltyBanner":{"imgUrl":…,"url":…}}}.
        if (!json.isJsonNull && !json.isJsonArray) {
            val jsonObject = json.asJsonObject

            val loyaltyBannerElement = jsonObject.get("loyaltyBanner")

            if (loyaltyBannerElement != null && loyaltyBannerElement.isJsonObject) {
                val loyaltyBannerObjectElement = loyaltyBannerElement.asJsonObject.getAsJsonObject("loyaltyBanner")
                if (loyaltyBannerObjectElement != null && loyaltyBannerObjectElement.isJsonObject) {
                    val loyaltyBannerObject = loyaltyBannerObjectElement.asJsonObject
                    // Both values are read with asString, so the innermost object must contain
                    // both the imgUrl and url keys.
                    loyaltyBanner = ShpLoyaltyBanner(loyaltyBannerObject.get("imgUrl").asString,
                            loyaltyBannerObject.get("url").asString)
                }
            }
        }

        return loyaltyBanner
    }

    override fun serialize(
            src: ShpLoyaltyBanner?,
            typeOfSrc: Type,
            context: JsonSerializationContext
    ): JsonElement {
        return context.serialize(src)
    }
}
