/*
 * Builds a FlashSale from one flat JSON object. The sale header sits under
 * b_hourlysale_time.fields, and each product sits under its own root key made of b_hourlysale plus
 * one or two digits. The header is checked first. Then the matching keys are scanned in the
 * object's key order and turned into FlashSaleProduct entries.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import java.lang.reflect.Type

@StabilityInferred(parameters = 0)
class FlashSalesConverter : JsonDeserializer<FlashSale> {

    /**
     * The pattern is anchored at both ends, so b_hourlysale_time and three-digit keys such as
     * b_hourlysale100 are not treated as products.
     */
    private val pattern = "^b_hourlysale\\d{1,2}$".toRegex()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): FlashSale? {
        val rootJson = json?.asJsonObject ?: return null
        val flashSaleJson = rootJson.get("b_hourlysale_time")?.asJsonObject
            ?.get("fields")?.asJsonObject ?: return null
        val title = flashSaleJson.get("f_title")?.asString ?: ""
        val startTimeMillis = flashSaleJson.get("f_start")?.asString?.toLongOrNull() ?: 0L
        // A missing title, or a start time that is absent, unparsable or zero, rejects the whole
        // sale even when products are present.
        if (title.isEmpty() || startTimeMillis == 0L) {
            return null
        }

        // Each product sits under its own root key matching the pattern
        val products = rootJson.keySet()
            .asSequence()
            .filter { pattern.matches(it) }
            .mapNotNull { rootJson.get(it)?.asJsonObject?.get("fields")?.asJsonObject }
            .filterNot {
                // Entries with a null or empty merchant id are dropped before mapping.
                it.get("mid")?.asString.isNullOrEmpty()
            }
            .map {
                // An unparsable quantity becomes a stock of 0, and an unparsable sort value
                // becomes index 100.
                FlashSaleProduct(
                    merchantId = it.get("mid").asString,
                    title = it.get("title").asString,
                    tag = it.get("tag").asString,
                    imageUrl = it.get("img").asString,
                    stockQty = it.get("quantity")?.asString?.toIntOrNull() ?: 0,
                    index = it.get("sort").asString.toIntOrNull() ?: 100,
                )
            }
            .toList()

        // f_start is read as milliseconds, and integer division truncates: 1700000000999 becomes
        // 1700000000 seconds.
        return FlashSale(startedEpochSeconds = startTimeMillis / 1000, products = products)
    }
}
