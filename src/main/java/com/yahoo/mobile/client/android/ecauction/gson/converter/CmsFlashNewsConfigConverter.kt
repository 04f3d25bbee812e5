/*
 * Turns the grids under sections.m1.grids of a CMS object into a list of FlashNews, one per grid
 * entry in key order. Entries that are incomplete or have device 2 are dropped.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashNewsConfig
import com.yahoo.mobile.client.android.ecauction.models.FlashNews
import java.lang.reflect.Type

class CmsFlashNewsConfigConverter : JsonDeserializer<CmsFlashNewsConfig> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsFlashNewsConfig? {
        val jsonObject = json?.asJsonObject ?: return null
        // A missing level on this path yields null, while an empty grids object yields a config
        // with an empty list.
        val gridsJson = jsonObject["sections"]?.asJsonObject
            ?.get("m1")?.asJsonObject
            ?.get("grids")?.asJsonObject
            ?: return null

        val flashNewsList: List<FlashNews> = gridsJson.keySet().asSequence()
            .mapNotNull { id ->
                gridsJson[id]
                    ?.asJsonObject?.get("fields")?.asJsonObject?.run {
                        // Absent fields default to an empty string or 0, and the filter below then
                        // judges them.
                        FlashNews(
                            title = get("flash_title")?.asString ?: "",
                            iconUrl = get("flash_icon")?.asString ?: "",
                            link = get("flash_link")?.asString ?: "",
                            device = get("device")?.asInt ?: 0
                        )
                    }
            }
            .filter {
                // Example: title "Sale", link "" and device 0 is dropped for its empty link. The
                // same entry with a link and device 1 is kept.
                it.title.isNotEmpty() && it.link.isNotEmpty() && it.device != 2
            }
            .toList()

        return CmsFlashNewsConfig(flashNewsList)
    }
}
