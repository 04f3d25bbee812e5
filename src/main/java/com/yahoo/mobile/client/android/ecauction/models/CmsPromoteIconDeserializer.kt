/*
 * Builds a promo icon from the grid fields at a fixed path under the tree's root, with no /result
 * level. Each field read tolerates absence, so a missing path yields an icon with null fields and
 * no login check.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class CmsPromoteIconDeserializer : JsonDeserializer<CmsPromoteIcon>() {
    override fun deserialize(
        p: JsonParser?,
        ctxt: DeserializationContext?
    ): CmsPromoteIcon? {
        val data = p?.codec?.readTree<JsonNode>(p)
        val fields = data?.at("/module_setting/sections/m1/grids/g_list1/fields")
        val image = fields?.get("f_img")?.textValue()
        val link = fields?.get("f_imgLink")?.textValue()
        // textValue() is null for non-text nodes, so only the JSON string "1" sets this; a numeric
        // 1 gives false.
        val needLogin = "1" == fields?.get("f_loginCheck")?.textValue()
        // A number or numeric text; a missing or non-numeric value reads as null.
        val endTime = fields?.get("endTime")?.asText()?.toLongOrNull()
        // Read as text and converted below, so a missing or non-numeric value gives a null
        // modifiedTime.
        val modified = data?.get("modified")?.textValue()
        return CmsPromoteIcon(
            img = image, imgLink = link, isLoginCheckRequired = needLogin, endTime = endTime, modifiedTime = modified?.toLongOrNull()
        )
    }
}
