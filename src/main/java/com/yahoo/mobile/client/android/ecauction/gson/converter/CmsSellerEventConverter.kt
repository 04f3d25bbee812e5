/*
 * Builds a CmsSellerEvent whose description is the "title" of the field object found with the keys
 * "m1" and "g_sign1". It returns null when that lookup gives null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.CmsSellerEvent
import java.lang.reflect.Type

class CmsSellerEventConverter : JsonDeserializer<CmsSellerEvent> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsSellerEvent? {
        // Unlike the landing popup, no empty-string fallback is applied here, so the title is
        // passed as read.
        return json
            ?.asJsonObject
            ?.getFields("m1", "g_sign1")
            ?.let { fields ->
                CmsSellerEvent(description = fields.getAsString("title"))
            }
    }
}
