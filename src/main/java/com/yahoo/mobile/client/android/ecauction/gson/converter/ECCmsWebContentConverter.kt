/*
 * Reads web content details from the same sections, m1, grids, g_sign1 path that the registration
 * content uses. It returns a title, a link, a time and a content name.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import java.lang.reflect.Type

class ECCmsWebContentConverter : JsonDeserializer<ECCmsWebContent?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ECCmsWebContent? {
        val jsonObject = json?.asJsonObject ?: return null

        // When any level of the path is missing, the method returns null before any field is read.
        val gridsFields = jsonObject.get(SECTIONS)?.asJsonObject
            ?.get(M1)?.asJsonObject
            ?.get(GRIDS)?.asJsonObject
            ?.get(G_SIGN1)?.asJsonObject
            ?.get(FIELDS)?.asJsonObject
            ?: return null

        // These reads use JsonObject.get with a safe call. A key absent from fields gives a null
        // property while the content object is still returned.
        val title = gridsFields.get(FIELD_TITLE)?.asString
        val url = gridsFields.get(FIELD_URL)?.asString
        val time = gridsFields.get(FIELD_TIME)?.asString
        // The type property is filled from the f_content_name key.
        val type = gridsFields.get(FIELD_TYPE)?.asString

        return ECCmsWebContent(title, url, time, type)
    }

    companion object {
        private const val SECTIONS = "sections"
        private const val M1 = "m1"
        private const val GRIDS = "grids"
        private const val G_SIGN1 = "g_sign1"
        private const val FIELDS = "fields"
        private const val FIELD_TITLE = "f_title"
        private const val FIELD_URL = "f_link"
        private const val FIELD_TIME = "f_time"
        private const val FIELD_TYPE = "f_content_name"
    }
}
