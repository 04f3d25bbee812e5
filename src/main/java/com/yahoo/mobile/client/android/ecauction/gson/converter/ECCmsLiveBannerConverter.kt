/*
 * Reads a live banner out of a CMS response by walking sections, m1, grids, g_list1 and fields,
 * then copying seven values from that fields object into ECCmsLiveBanner.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import java.lang.reflect.Type

class ECCmsLiveBannerConverter : JsonDeserializer<ECCmsLiveBanner?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ECCmsLiveBanner? {
        val jsonObject = json?.asJsonObject ?: return null

        // If any level of this path is absent, the whole banner is null instead of a banner with
        // empty fields.
        val gridsFields = jsonObject.get(SECTIONS)?.asJsonObject
            ?.get(M1)?.asJsonObject
            ?.get(GRIDS)?.asJsonObject
            ?.get(G_LIST1)?.asJsonObject
            ?.get(FIELDS)?.asJsonObject
            ?: return null

        val title = gridsFields.getAsString(FIELD_TITLE)
        val url = gridsFields.getAsString(FIELD_URL)
        val img = gridsFields.getAsString(FIELD_IMG)
        // Unlike the promotion and registration converters, the time is read as a long here.
        val time = gridsFields.getAsLong(FIELD_TIME)
        // The flag arrives as a string: "1" gives true, any other integer such as "0" or "2" gives
        // false, and text that is not an integer gives null.
        val isViewShow = gridsFields.getAsString(FIELD_VIEW_SHOW)?.toIntOrNull()?.let {
            it == 1
        }
        val host = gridsFields.getAsString(FIELD_HOST)
        // Follows the same rule as isViewShow: only the integer 1 means true, and a non-integer
        // string leaves the flag null.
        val isAutoHide = gridsFields.getAsString(FIELD_AUTO_HIDE)?.toIntOrNull()?.let {
            it == 1
        }

        return ECCmsLiveBanner(title, url, img, time, isViewShow, host, isAutoHide)
    }

    companion object {
        private const val SECTIONS = "sections"
        private const val M1 = "m1"
        private const val GRIDS = "grids"
        private const val G_LIST1 = "g_list1"
        private const val FIELDS = "fields"
        private const val FIELD_TITLE = "f_title"
        private const val FIELD_URL = "f_link"
        private const val FIELD_IMG = "f_img"
        private const val FIELD_TIME = "f_time"
        private const val FIELD_VIEW_SHOW = "f_show"
        private const val FIELD_HOST = "f_host"
        private const val FIELD_AUTO_HIDE = "f_autoHide"
    }
}
