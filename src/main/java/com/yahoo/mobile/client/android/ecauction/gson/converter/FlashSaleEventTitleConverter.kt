/*
 * Turns a page-layout JSON object into a FlashSale.EventTitle by walking the fixed path sections,
 * m1, grids, g_sign1, fields and reading two title strings from that last object.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class FlashSaleEventTitleConverter : JsonDeserializer<FlashSale.EventTitle> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): FlashSale.EventTitle? {
        val mainJson = json?.asJsonObject ?: return null
        val sections = mainJson.get("sections")?.asJsonObject
        val m1 = sections?.get("m1")?.asJsonObject
        val grids = m1?.get("grids")?.asJsonObject
        val gSign1 = grids?.get("g_sign1")?.asJsonObject
        // If any level along the path is missing, the result is null rather than an empty title.
        val signContent = gSign1?.get("fields")?.asJsonObject ?: return null
        // Absent titles fall back to an empty string, so a fields object without titles still
        // yields a non-null EventTitle.
        val title = signContent.get("f_title")?.asString ?: ""
        val title2 = signContent.get("f_title2")?.asString ?: ""
        return FlashSale.EventTitle(title = title, subtitle = title2)
    }
}
