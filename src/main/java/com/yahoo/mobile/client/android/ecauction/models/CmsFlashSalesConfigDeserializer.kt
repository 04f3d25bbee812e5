/*
 * Turns a CMS result into flash sales. A shared title and subtitle are read from the m1 sign grid.
 * Each value under result.content is a JSON string parsed into a FlashSale with the parser's
 * codec, and every parsed sale is copied with that title pair attached.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

class CmsFlashSalesConfigDeserializer : JsonDeserializer<CmsFlashSalesConfig>() {
    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): CmsFlashSalesConfig {
        val node: JsonNode? = p?.getCodec()?.readTree(p)
        val result = node?.get("result")
        lateinit var eventTitle: String
        lateinit var eventSubtitle: String
        if (result != null) {
            // at never returns null, so this check always passes; an absent f_title or f_title2
            // falls back to empty text.
            val titleSubTitleNode = result.at("/module_setting/sections/m1/grids/g_sign1/fields")
            if (titleSubTitleNode != null) {
                eventTitle = titleSubTitleNode.get("f_title")?.asText() ?: ""
                eventSubtitle = titleSubTitleNode.get("f_title2")?.asText() ?: ""
            }
        }
        val content =
            result?.get("content")?.fields()?.asSequence()
                ?.map { runCatching { (p?.codec as ObjectMapper).readValue(it.value.asText(), FlashSale::class.java) }.getOrNull() }
                ?.filterNotNull()
                ?.map { it.copy(eventTitle = FlashSale.EventTitle(title = eventTitle, subtitle = eventSubtitle)) }
                ?.toList()
        return CmsFlashSalesConfig(sales = content ?: emptyList())
    }
}
