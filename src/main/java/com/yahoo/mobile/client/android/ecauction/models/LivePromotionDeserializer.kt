/*
 * Builds a LivePromotion from a JSON object whose "m1_grids" member holds a second JSON document
 * as a string. The values are read from that inner document's g_list1.fields object. If there is
 * no parser, no codec or no m1_grids member, the result is a default LivePromotion.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

class LivePromotionDeserializer : JsonDeserializer<LivePromotion>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): LivePromotion {
        return p?.run {
            codec?.readTree<JsonNode?>(this)
                ?.let { element ->
                    // "m1_grids" holds the promotion settings as an embedded JSON string.
                    element["m1_grids"]?.asText()?.run {
                        // When the path is absent, at() yields a missing node rather than null. A
                        // LivePromotion is still built, with empty text for ecid and 0 for each
                        // number. Malformed inner JSON makes readTree throw.
                        ObjectMapper().readTree(this).at("/g_list1/fields")
                    }
                }
                ?.run {
                    LivePromotion(
                        this.path("ecid").asText(),
                        this.path("startTime").asLong(),
                        this.path("endTime").asLong(),
                        this.path("interval").asLong()
                    )
                }
        } ?: LivePromotion()
    }
}
