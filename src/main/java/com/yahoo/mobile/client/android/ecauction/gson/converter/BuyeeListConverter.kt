/*
 * Builds a BuyeeList from a top-level JSON array by handing each element back to the Gson context
 * as a BuyeeItem and collecting the results in array order.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.BuyeeList
import java.lang.reflect.Type

@StabilityInferred(parameters = 0)
class BuyeeListConverter : JsonDeserializer<BuyeeList> {

    /**
     * Resolved once per converter, so each element's deserialize call reuses the same Type.
     */
    private val typeBuyeeItem = object : TypeToken<BuyeeItem>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BuyeeList? {
        val jsonArray = json?.asJsonArray ?: return null
        val items = mutableListOf<BuyeeItem>()
        jsonArray.forEach {
            // An element that the context turns into null is skipped rather than failing the list.
            // With a null context every element is skipped, and the list comes back empty.
            val item = context?.deserialize<BuyeeItem?>(it, typeBuyeeItem) ?: return@forEach
            items.add(item)
        }
        return BuyeeList(list = items)
    }
}
