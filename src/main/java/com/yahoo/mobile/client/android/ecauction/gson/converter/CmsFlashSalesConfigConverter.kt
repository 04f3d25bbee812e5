/*
 * Decodes a CMS object in which each value is a JSON string holding one FlashSale. Each string is
 * parsed and handed to Gson's context for the FlashSale type, and the results are kept in key
 * order.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashSalesConfig
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import java.lang.reflect.Type

class CmsFlashSalesConfigConverter : JsonDeserializer<CmsFlashSalesConfig> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsFlashSalesConfig? {
        val jsonObject = json?.asJsonObject ?: return null

        return CmsFlashSalesConfig(
            jsonObject.keySet().mapNotNull { key ->
                jsonObject.get(key)?.asString?.let { rawString ->
                    runCatching {
                        val saleJson = JsonParser.parseString(rawString)
                        val type = object : TypeToken<FlashSale>() {}.type
                        context?.deserialize<FlashSale>(saleJson, type) as? FlashSale
                    }.onFailure { it.printStackTrace() }.getOrNull()
                }
            }
        )
    }
}
