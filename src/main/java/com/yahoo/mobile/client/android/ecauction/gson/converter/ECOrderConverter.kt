/*
 * Assembles an ECOrder from an order JSON object. The scalar id, url, price and create time are
 * read directly. Each nested section (escrow, payment, shipping, aggregate, buyer, seller,
 * listings, errors) is handed back to the Gson context, so whatever adapters that Gson instance
 * has for those types do the work. Unlike the other converters here it never returns null, and it
 * requires both the element and the context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.gson.getAsDouble
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.ECOrderAggregate
import com.yahoo.mobile.client.android.ecauction.models.ECOrderListing
import com.yahoo.mobile.client.android.ecauction.models.ECOrderPayment
import com.yahoo.mobile.client.android.ecauction.models.ECOrderShipping
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import java.lang.reflect.Type

class ECOrderConverter : JsonDeserializer<ECOrder> {

    /**
     * Generic list types for listings and errors; a plain class literal would lose the element
     * type.
     */
    private val typeListings = object : TypeToken<List<ECOrderListing>>() {}.type
    private val typeErrors = object : TypeToken<List<ECError>>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECOrder {
        // check throws IllegalStateException when either argument is null, and it also smart-casts
        // both to non-null for the code below.
        check(json != null && context != null) {
            "both JsonElement and JsonDeserializationContext shouldn't be null"
        }

        val jsonObject = json.asJsonObject

        // Missing price and createTime default to 0. An absent nested section comes back null from
        // the context, except listings, which falls back to an empty list.
        return ECOrder(
            id = jsonObject.getAsString("id"),
            url = jsonObject.getAsString("url"),
            price = jsonObject.getAsDouble("price") ?: 0.0,
            createTime = jsonObject.getAsLong("createTime") ?: 0L,
            escrow = context.deserialize(jsonObject["escrow"], Escrow::class.java),
            payment = context.deserialize(jsonObject["payment"], ECOrderPayment::class.java),
            shipping = context.deserialize(jsonObject["shipping"], ECOrderShipping::class.java),
            aggregate = context.deserialize(
                jsonObject["aggregate"],
                ECOrderAggregate::class.java
            ),
            buyer = context.deserialize(jsonObject["buyer"], ECBuyer::class.java),
            seller = context.deserialize(jsonObject["seller"], ECSeller::class.java),
            listings = context.deserialize(jsonObject["listings"], typeListings) ?: emptyList(),
            error = context.deserialize(jsonObject["error"], typeErrors)
        )
    }
}
