/*
 * Builds ECCmsPromotionMainContent from the fields object found at sections, s11, grids, g_sign11
 * in a CMS response. It reads two titles, an image and a time from that object.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECCmsPromotionMainContent
import java.lang.reflect.Type

class ECCmsPromotionMainContentConverter : JsonDeserializer<ECCmsPromotionMainContent?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ECCmsPromotionMainContent? {
        val jsonObject = json?.asJsonObject ?: return null

        // A missing level anywhere in this path makes the method return null. Callers therefore
        // get either no content or content built from this one fields object.
        val gridsFields = jsonObject.get(SECTIONS)?.asJsonObject
            ?.get(S11)?.asJsonObject
            ?.get(GRIDS)?.asJsonObject
            ?.get(G_SIGN11)?.asJsonObject
            ?.get(FIELDS)?.asJsonObject
            ?: return null

        val title1 = gridsFields.getAsString(FIELD_TITLE_1)
        val title2 = gridsFields.getAsString(FIELD_TITLE_2)
        val img = gridsFields.getAsString(FIELD_IMG)
        // The time stays a string here, and this converter does no parsing to a number.
        val time = gridsFields.getAsString(FIELD_TIME)

        return ECCmsPromotionMainContent(title1, title2, img, time)
    }

    companion object {
        private const val SECTIONS = "sections"
        private const val S11 = "s11"
        private const val GRIDS = "grids"
        private const val G_SIGN11 = "g_sign11"
        private const val FIELDS = "fields"
        private const val FIELD_TITLE_1 = "f_title1"
        private const val FIELD_TITLE_2 = "f_title2"
        private const val FIELD_IMG = "f_img"
        private const val FIELD_TIME = "f_time"
    }
}
