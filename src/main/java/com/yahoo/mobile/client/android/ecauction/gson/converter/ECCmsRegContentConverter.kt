/*
 * Extracts registration campaign content from a CMS response by descending through sections, m1,
 * grids and g_sign1 to one fields object. It then reads eleven string values from that object.
 * Every value goes through the shared getAsString helper, and the results are passed straight into
 * ECCmsRegContent.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECCmsRegContent
import java.lang.reflect.Type

class ECCmsRegContentConverter : JsonDeserializer<ECCmsRegContent> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ECCmsRegContent? {
        val jsonObject = json?.asJsonObject ?: return null

        // This path differs from the promotion converter's s11/g_sign11 path. Any missing level
        // returns null for the whole content.
        val gridsFields = jsonObject.get(SECTIONS)?.asJsonObject
            ?.get(M1)?.asJsonObject
            ?.get(GRIDS)?.asJsonObject
            ?.get(G_SIGN1)?.asJsonObject
            ?.get(FIELDS)?.asJsonObject
            ?: return null

        val img = gridsFields.getAsString(FIELD_IMG)
        val title1 = gridsFields.getAsString(FIELD_TITLE_1)
        val title2 = gridsFields.getAsString(FIELD_TITLE_2)
        val activityDesc = gridsFields.getAsString(FIELD_ACTIVITY_DESC)
        val buttonText = gridsFields.getAsString(FIELD_BUTTON_TEXT)
        val buttonLink = gridsFields.getAsString(FIELD_BUTTON_LINK)
        val rule = gridsFields.getAsString(FIELD_RULE)
        // The three item values are read as separate flat keys, f_item1 to f_item3, not as a JSON
        // array.
        val item1 = gridsFields.getAsString(FIELD_ITEM_1)
        val item2 = gridsFields.getAsString(FIELD_ITEM_2)
        val item3 = gridsFields.getAsString(FIELD_ITEM_3)
        val time = gridsFields.getAsString(FIELD_TIME)

        // The arguments are positional and all of them are read as strings, so their order must
        // match the ECCmsRegContent constructor exactly. Swapping two of them could still compile
        // but would put values into the wrong properties.
        return ECCmsRegContent(img, title1, title2, activityDesc, buttonText, buttonLink,
            rule, item1, item2, item3, time)
    }

    companion object {
        private const val SECTIONS = "sections"
        private const val M1 = "m1"
        private const val GRIDS = "grids"
        private const val G_SIGN1 = "g_sign1"
        private const val FIELDS = "fields"
        private const val FIELD_IMG = "f_img"
        private const val FIELD_TITLE_1 = "f_title1"
        private const val FIELD_TITLE_2 = "f_title2"
        private const val FIELD_ACTIVITY_DESC = "f_activity_desc"
        private const val FIELD_BUTTON_TEXT = "f_button_text"
        private const val FIELD_BUTTON_LINK = "f_button_link"
        private const val FIELD_RULE = "f_rule"
        private const val FIELD_ITEM_1 = "f_item1"
        private const val FIELD_ITEM_2 = "f_item2"
        private const val FIELD_ITEM_3 = "f_item3"
        private const val FIELD_TIME = "f_time"
    }
}
