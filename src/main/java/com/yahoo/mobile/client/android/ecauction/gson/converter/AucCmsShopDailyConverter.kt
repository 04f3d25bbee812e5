/*
 * Builds a CmsShopDaily from a CMS response by walking sections.s1.grids and turning each grid's
 * fields into a name-and-link item, in the grids' iteration order. Any missing step of that path
 * makes the whole result null instead of an object.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDailyItem
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class AucCmsShopDailyConverter : JsonDeserializer<CmsShopDaily> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsShopDaily? {
        val root = json?.asJsonObject ?: return null
        val grids =
            root["sections"]?.asJsonObject?.get("s1")?.asJsonObject?.get("grids")?.asJsonObject
                ?: return null

        val result = grids.entrySet().asSequence().mapNotNull {
            // A grid whose value is not an object, or that has no fields, is dropped rather than
            // treated as an error.
            val item = (it.value as? JsonObject)?.get("fields")?.asJsonObject
                ?: return@mapNotNull null
            val name = item["f_name"]?.takeUnless { e -> e.isJsonNull }?.asString ?: return@mapNotNull null
            val link = item["f_link"]?.takeUnless { e -> e.isJsonNull }?.asString ?: return@mapNotNull null
            if (name.isEmpty() || link.isEmpty()) {
                return@mapNotNull null
            }
            CmsShopDailyItem(name, link)
        }.toList()

        // If every grid is dropped the list is empty, which differs from the null returned when
        // grids is absent.
        return CmsShopDaily(result)
    }
}
