/*
 * Pulls the list at userInterests.propertyProfile.auction out of a nested JSON object. Each
 * element is deserialized into a Profile via Gson's context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.PrismPropertyProfile
import java.lang.reflect.Type

/**
 * The custom [com.google.gson.Gson] Json deserializer for [PrismPropertyProfile]
 */
class PrismPropertyProfileDeserializer : JsonDeserializer<PrismPropertyProfile> {

    private val typeProfile = object : TypeToken<PrismPropertyProfile.Profile?>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PrismPropertyProfile {
        // A null element gives an empty profile; a non-object element makes asJsonObject throw.
        val jo = json?.asJsonObject ?: return PrismPropertyProfile()

        // Any missing level along the path returns an empty PrismPropertyProfile instead of null.
        val arr = jo["userInterests"]?.asJsonObject
            ?.get("propertyProfile")?.asJsonObject
            ?.get("auction")?.asJsonArray ?: return PrismPropertyProfile()

        val profiles = arrayListOf<PrismPropertyProfile.Profile>()
        for (element in arr) {
            // With a null context nothing is added, so the result holds an empty list.
            context?.deserialize<PrismPropertyProfile.Profile>(element, typeProfile)?.let { profile ->
                profiles.add(profile)
            }
        }

        return PrismPropertyProfile(profiles)
    }

}
