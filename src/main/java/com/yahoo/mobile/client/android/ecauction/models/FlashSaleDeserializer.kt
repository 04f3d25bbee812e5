/*
 * Turns a flash sale JSON tree into a FlashSale. It reads the event title and start time from the
 * b_hourlysale_time fields, then builds one product from each top-level key that matches the
 * hourly sale product pattern. The result is null when the title or start time is missing, so
 * callers must handle a sale that is not returned.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import java.util.regex.Pattern

class FlashSaleDeserializer: JsonDeserializer<FlashSale>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): FlashSale? {
        val node:JsonNode? = p?.codec?.readTree(p)

        // Stays empty when the hourly sale time node is missing, so the emptiness check
        // below then returns null.
        var title = ""
        var launchTimeInMillis = 0L

        node?.get("b_hourlysale_time")?.get("fields")?.let {
            title = it["f_title"]?.asText()?: ""
            launchTimeInMillis = it["f_start"]?.asLong()?: 0L
        }

        // A zero start time, which comes from an absent or non-numeric f_start, is treated the
        // same as a missing title.
        if (title.isEmpty() || launchTimeInMillis == 0L) {
            return null
        }

        // Products keep the key order of the JSON object. An entry with no fields node, or with an
        // absent or empty mid, is dropped.
        val products: List<FlashSaleProduct> = node
                ?.fieldNames()
                ?.asSequence()
                ?.filter { pattern.matcher(it).matches() }
                ?.map { node.get(it).get("fields") }
                ?.filter { it?.get("mid")?.asText()?.isNotEmpty() == true }
                ?.map {
                    // A missing quantity becomes 0 through path. A missing sort becomes index 100.
                    FlashSaleProduct(
                            merchantId = it["mid"].asText(),
                            title = it["title"]?.asText(),
                            tag = it["tag"]?.asText(),
                            imageUrl = it["img"]?.asText(),
                            stockQty = it.path("quantity").asInt(),
                            index = it["sort"]?.asInt(100)?:100)
                }?.toList()?: emptyList()

        // f_start is in milliseconds, and integer division truncates it to seconds: 1700000000999
        // becomes 1700000000.
        return FlashSale(FlashSale.EventTitle(title = title), startedEpochSeconds = launchTimeInMillis / 1000, products = products)
    }

    companion object {
        // Keys of flash sale product nodes: "b_hourlysale" followed by one or two digits
        private val pattern: Pattern = Pattern.compile("^b_hourlysale\\d{1,2}$")
    }
}
