/*
 * Maps the landing popup grid of a CMS module setting, plus the top-level modified stamp, into a
 * CmsLandingPopup. It always returns an object, with empty or null values where fields are
 * missing.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

class CmsLandingPopupDeserializer : JsonDeserializer<CmsLandingPopup?>() {
    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): CmsLandingPopup? {
        val node: JsonNode? = p?.codec?.readTree(p)
        // at yields a missing node rather than null, and textValue is null for absent or non-text
        // fields.
        val fields = node?.at("/module_setting/sections/m1/grids/g_landing_popup/fields")
        return CmsLandingPopup(
            buttonName = fields?.get("f_buttonName")?.textValue().orEmpty(),
            buttonLink = fields?.get("f_buttonLink")?.textValue(),
            img = fields?.get("f_img")?.textValue().orEmpty(),
            imgLink = fields?.get("f_imgLink")?.textValue(),
            isCheckLogin = "1" == fields?.get("f_loginCheck")?.textValue(),
            endTime = fields?.get("f_time")?.textValue()?.toLongOrNull(),
            modifiedTime = node?.get("modified")?.textValue()?.toLongOrNull()
        )
    }
}
