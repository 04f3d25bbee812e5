/*
 * Builds an ECCmsSearchAssistant from a JSON tree. It reads the top-level requestId, then follows
 * a fixed pointer to a fields object and collects up to two Assist entries from numbered name and
 * criteria pairs. A missing tree or requestId yields null instead of an object.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class SearchAssistConfigDeserializer : JsonDeserializer<ECCmsSearchAssistant>() {
    private fun toAssist(node: JsonNode, nameFieldName: String, criteriaFieldName:String): Assist? {
        // A missing field or empty text returns null for the whole pair, so a pair with only one
        // half filled is dropped.
        val name = node[nameFieldName]?.asText()?.takeIf { it.isNotEmpty() } ?: return null
        val criteria = node[criteriaFieldName]?.asText()?.takeIf { it.isNotEmpty() } ?: return null
        return Assist(name, criteria)
    }

    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): ECCmsSearchAssistant? {
        val root = p?.codec?.readTree<JsonNode>(p) ?: return null
        // /result/module_setting/sections/m1/grids/g_list1/fields
        val requestId = root["requestId"]?.asText() ?: return null
        val assistantPathSegments = listOf("result", "module_setting", "sections", "m1", "grids", "g_list1", "fields")
        // The segments join to "/result/module_setting/sections/m1/grids/g_list1/fields".
        // Jackson's at() returns a MissingNode, not null, when any segment is absent.
        val wantedNode = root.at(assistantPathSegments.joinToString("/", prefix = "/"))
        // Assists is null, never an empty list, both when the path is absent and when neither pair
        // is complete. If only pair 2 is complete, the list holds one Assist.
        val assists = if (wantedNode.isMissingNode) null else
            listOf(
                toAssist(wantedNode, "assistantName_1", "assistantCriteria_1"),
                toAssist(wantedNode, "assistantName_2", "assistantCriteria_2")
            ).filterNotNull().takeIf { it.isNotEmpty() }
        return ECCmsSearchAssistant(requestId, assists)
    }
}
