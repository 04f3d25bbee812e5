/*
 * Builds the flash-news list from a flat JSON object. Only keys shaped like lp_flash_ plus digits
 * are taken, each one's fields object becomes a FlashNews, and incomplete entries are dropped.
 * Entries keep the order of the keys in the input.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.regex.Pattern

class CmsFlashNewsConfigDeserializer : JsonDeserializer<CmsFlashNewsConfig>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): CmsFlashNewsConfig {
        val node: JsonNode? = p?.getCodec()?.readTree(p)
        val data =
            node?.fieldNames()?.asSequence()
                ?.filter { pattern.matcher(it).matches() }
                ?.mapNotNull { node.get(it)?.get("fields") }
                ?.map {
                    // JSON null or absent values become empty text or 0, so the filter below
                    // judges them uniformly.
                    FlashNews(
                        title = (it.get("flash_title")?.takeIf { !it.isNull }?.asText()) ?: "",
                        iconUrl = (it.get("flash_icon")?.takeIf { !it.isNull }?.asText()) ?: "",
                        link = (it.get("flash_link")?.takeIf { !it.isNull }?.asText()) ?: "",
                        device = (it.get("device")?.takeIf { !it.isNull }?.asInt()) ?: 0
                    )
                }
                ?.filter { flashNews ->
                    flashNews.title.isNotEmpty() && flashNews.link.isNotEmpty() && flashNews.device != 2
                }
                ?.toList()
        return CmsFlashNewsConfig(data ?: emptyList())
    }

    companion object {
        /**
         * Matches the whole key: lp_flash_12 is accepted, while lp_flash_ and lp_flash_1a are not.
         */
        private val pattern: Pattern = Pattern.compile("^lp_flash_\\d+$")
    }
}
