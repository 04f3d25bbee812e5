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
        // Always returns a popup, even when the path is missing; title and imageUrl become empty,
        // and the other text fields become null.
        val fields = node?.at("/module_setting/sections/m1/grids/g_landing_popup/fields")
        return CmsLandingPopup(
            title = fields?.get("f_buttonName")?.textValue().orEmpty(),
            link = fields?.get("f_buttonLink")?.textValue(),
            imageUrl = fields?.get("f_img")?.textValue().orEmpty(),
            imageLink = fields?.get("f_imgLink")?.textValue(),
            loginCheck = "1" == fields?.get("f_loginCheck")?.textValue(),
            time = fields?.get("f_time")?.textValue(),
            modified = node?.get("modified")?.textValue()
        )
    }
}
