/*
 * Turns a CMS grid payload into an ECCmsGridContent by flattening two levels of nesting into one
 * list of ECCmsGridItem. The outer JSON object maps keys to strings. Each string is itself a
 * serialized JSON object whose entries are items, and each item carries its data under a "fields"
 * object. The whole chain is a lazy sequence that only runs when toList is reached. Items
 * therefore keep the entry order of the outer object first and of each inner object second.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridContent
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridItem
import java.lang.reflect.Type

class ECCmsGridContentConverter : JsonDeserializer<ECCmsGridContent> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ECCmsGridContent? {
        val jsonObject = json?.asJsonObject ?: return null

        // Each top-level value is a JSON string holding an object of grid items
        val grids = jsonObject.entrySet().asSequence().run {
            // Values that are not primitives, such as nested objects or arrays, are skipped rather
            // than parsed: {"a":"{...}","b":{}} contributes only the items inside "a".
            flatMap { jsonObj -> jsonObj.value.takeIf { it.isJsonPrimitive }?.asString?.let { sequenceOf(it) } ?: emptySequence() }
        }.run {
            // Each string is parsed on its own, and every entry of the resulting object becomes
            // one grid item.
            flatMap { jsonItemRaw -> JsonParser.parseString(jsonItemRaw).asJsonObject.entrySet().asSequence() }
        }.map {
            val jsonItemField = it.value.asJsonObject.run { getAsJsonObject("fields") }
            ECCmsGridItem(
                mid = jsonItemField.getAsString(ITEM_MID),
                title = jsonItemField.getAsString(ITEM_TITLE),
                link = jsonItemField.getAsString(ITEM_LINK),
                image = jsonItemField.getAsString(ITEM_IMG),
                price = jsonItemField.getAsString(ITEM_PRICE),
                promoPrice = jsonItemField.getAsString(ITEM_PROMO_PRICE),
                bidPrice = jsonItemField.getAsString(ITEM_BID_PRICE),
                dirtPrice = jsonItemField.getAsString(ITEM_DIRT_PRICE)
            )
        }.toList().run {
            // An empty outer object still yields an ECCmsGridContent holding an empty list, not
            // null.
            ECCmsGridContent(this)
        }

        return grids
    }

    companion object {
        private const val ITEM_MID = "f_item_mid"
        private const val ITEM_TITLE = "f_item_title"
        private const val ITEM_LINK = "f_item_link"
        private const val ITEM_IMG = "f_item_img"
        private const val ITEM_PRICE = "f_item_price"
        private const val ITEM_PROMO_PRICE = "f_item_promo_price"
        private const val ITEM_BID_PRICE = "f_item_bid_price"
        private const val ITEM_DIRT_PRICE = "f_item_dirt_price"
    }
}
