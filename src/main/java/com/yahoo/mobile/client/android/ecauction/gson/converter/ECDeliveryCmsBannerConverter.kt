/*
 * Pulls a delivery banner's text and time out of the sections, m1, grids, g_list1 fields object of
 * a CMS response, which is the same path the live banner uses.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryCmsBanner
import java.lang.reflect.Type

class ECDeliveryCmsBannerConverter : JsonDeserializer<ECDeliveryCmsBanner?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ECDeliveryCmsBanner? {
        val jsonObject = json?.asJsonObject ?: return null

        // Any absent level returns null before either field is read.
        val gridsFields = jsonObject.get(SECTIONS)?.asJsonObject
            ?.get(M1)?.asJsonObject
            ?.get(GRIDS)?.asJsonObject
            ?.get(G_LIST1)?.asJsonObject
            ?.get(FIELDS)?.asJsonObject
            ?: return null

        val text = gridsFields.get(FIELD_TEXT)?.asString
        // A missing time key falls back to 0L rather than null. Gson's asLong also parses a
        // numeric string, so "120" becomes 120L.
        val time = gridsFields.get(FIELD_TIME)?.asLong ?: 0L

        return ECDeliveryCmsBanner(text, time)
    }

    companion object {
        private const val SECTIONS = "sections"
        private const val M1 = "m1"
        private const val GRIDS = "grids"
        private const val G_LIST1 = "g_list1"
        private const val FIELDS = "fields"
        private const val FIELD_TEXT = "f_text"
        private const val FIELD_TIME = "f_time"
    }
}
