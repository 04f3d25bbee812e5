/*
 * Reads a CMS response into one banner, or null. The publish time comes from under /result, and
 * the title, call to action, link and time come from one fixed grid path below it. When that grid
 * path is absent, the whole result is null rather than a banner with empty fields.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

class CmsMyAuctionBannerDeserializer : JsonDeserializer<ECMyAuctionCmsBanner>() {
    override fun deserialize(
        p: JsonParser?,
        ctxt: DeserializationContext?
    ): ECMyAuctionCmsBanner? {
        // A null parser or codec gives null.
        return p?.codec?.readTree<JsonNode>(p)?.let { jsonNode ->
            jsonNode.at("/result").let { result ->
                val publishTime = result.get("publish_time")?.asLong() ?: 0L
                val modified = result.get("modified")?.asText()

                // at() returns a missing node rather than null, so takeUnless turns that into null
                // for the check below.
                val listFieldsNode = result.at("/module_setting/sections/m1/grids/g_list1/fields")
                    .takeUnless { it.isMissingNode }

                if (listFieldsNode != null) {
                    ECMyAuctionCmsBanner(
                        title = listFieldsNode.get("f_title")?.asText(),
                        callToAction = listFieldsNode.get("f_calltoAction")?.asText(),
                        link = listFieldsNode.get("f_link")?.asText(),
                        time = listFieldsNode.get("f_time")?.asLong() ?: 0L,
                        publishTime = publishTime
                    )
                } else {
                    null
                }
            }
        }
    }
}
