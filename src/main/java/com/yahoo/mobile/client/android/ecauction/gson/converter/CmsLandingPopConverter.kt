/*
 * Builds a CmsLandingPopup from the field object found with the keys "m1" and "g_landing_popup".
 * It returns null when that lookup gives null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.CmsLandingPopup
import java.lang.reflect.Type

class CmsLandingPopConverter : JsonDeserializer<CmsLandingPopup> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsLandingPopup? {
        // Button name and image fall back to an empty string, while both links are passed as read.
        // The login check is true only for the exact string "1", so a missing value or "true"
        // gives false. endTime comes from "f_time".
        return json?.asJsonObject
            ?.getFields("m1", "g_landing_popup")
            ?.let { fields ->
                CmsLandingPopup(
                    buttonName = fields.getAsString("f_buttonName").orEmpty(),
                    buttonLink = fields.getAsString("f_buttonLink"),
                    img = fields.getAsString("f_img").orEmpty(),
                    imgLink = fields.getAsString("f_imgLink"),
                    isCheckLogin = fields.getAsString("f_loginCheck") == "1",
                    endTime = fields.getAsLong("f_time")
                )
            }
    }
}
