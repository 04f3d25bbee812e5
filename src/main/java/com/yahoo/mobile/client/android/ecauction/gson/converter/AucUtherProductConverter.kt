/*
 * Turns an image search response into products and query words. Each element of items is written
 * back to a JSON string and passed to MNCSearchResultParser, and only non-null results are kept.
 * Any exception along the way makes the whole result null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecauction.models.ImageSearchUtherProducts
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class AucUtherProductConverter : JsonDeserializer<ImageSearchUtherProducts?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ImageSearchUtherProducts? {
        try {
            val root = json?.asJsonObject ?: return null
            val items = root["items"]
            if (items == null || !items.isJsonArray) {
                return null
            }
            val itemsArray = items.asJsonArray
            val result: List<MNCProduct> = itemsArray
                .map { Gson().toJson(it as? JsonObject) }
                .mapNotNull { MNCSearchResultParser().parseProduct(it) }

            val query = root["query"]?.asJsonObject?.get("p")?.asString
            // Splits p on single spaces, so "a  b" gives a, an empty string and b. With no query
            // the list is empty.
            return ImageSearchUtherProducts(result, query?.split(" ")?.map { it.trim() } ?: listOf())
        } catch (e: Exception) {

            return null
        }
    }
}
