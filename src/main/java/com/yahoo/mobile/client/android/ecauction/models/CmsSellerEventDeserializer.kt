/*
 * Reads a seller event from a CMS response. A response without a requestId gives a default event.
 * Otherwise, enabled is true only when the module status reads as 1, and the description is the
 * title field at a fixed grid path.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class CmsSellerEventDeserializer : JsonDeserializer<CmsSellerEvent>() {
    override fun deserialize(
        p: JsonParser?,
        ctxt: DeserializationContext?
    ): CmsSellerEvent {
        val root = p?.codec?.readTree<JsonNode>(p) ?: return CmsSellerEvent()
        val requestId = root["requestId"]?.asText() ?: return CmsSellerEvent()
        // A missing status node reads as 0, so enabled is false.
        val status = root.at("/result/module_status")?.asInt() == 1

        // Joins to /result/module_setting/sections/m1/grids/g_sign1/fields.
        val modulePath = arrayOf("/result/module_setting/sections/m1/grids", "g_sign1", "fields")
            .joinToString(separator = "/")
        // A missing path becomes null, which leaves the description null.
        val fieldsNode = root.at(modulePath).takeUnless { it.isMissingNode }
        // get("title") returns null when the key is absent, so the title is null there; the
        // "" default covers a null JSON value.
        val title = fieldsNode?.let { it.get("title")?.asText("") }


        return CmsSellerEvent(
            requestId = requestId, enabled = status, description = title
        )
    }
}
