/*
 * Extracts a CMS banner's title, call to action, link and time from the fields object nested at
 * sections.m1.grids.g_list1.fields.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import java.lang.reflect.Type

class ECMyCmsBannerConverter : JsonDeserializer<ECMyAuctionCmsBanner> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECMyAuctionCmsBanner? {
        // Any missing step in this path makes the whole result null rather than an empty banner.
        val fieldJson = json?.asJsonObject
            ?.get("sections")?.asJsonObject
            ?.get("m1")?.asJsonObject
            ?.get("grids")?.asJsonObject
            ?.get("g_list1")?.asJsonObject
            ?.get("fields")?.asJsonObject
            ?: return null

        // The text fields stay null when absent, while a missing f_time becomes 0.
        return ECMyAuctionCmsBanner(
            title = fieldJson?.get("f_title")?.asString,
            callToAction = fieldJson?.get("f_calltoAction")?.asString,
            link = fieldJson?.get("f_link")?.asString,
            time = fieldJson?.get("f_time")?.asLong ?: 0L
        )
    }
}
