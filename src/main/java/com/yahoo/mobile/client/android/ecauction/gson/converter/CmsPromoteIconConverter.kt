/*
 * Builds a CmsPromoteIcon from the field object found with the keys "m1" and "g_list1". It returns
 * null when that lookup gives null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.CmsPromoteIcon
import java.lang.reflect.Type

class CmsPromoteIconConverter : JsonDeserializer<CmsPromoteIcon> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CmsPromoteIcon? {
        // Unlike the landing popup, the login flag is read as an int and compared with 1. The end
        // time comes from "endTime" rather than an f_-prefixed key, and image values get no
        // empty-string fallback.
        return json
            ?.asJsonObject
            ?.getFields("m1", "g_list1")
            ?.let { fields ->
                CmsPromoteIcon(
                    img = fields.getAsString("f_img"),
                    imgLink = fields.getAsString("f_imgLink"),
                    isLoginCheckRequired = fields.getAsInt("f_loginCheck") == 1,
                    endTime = fields.getAsLong("endTime"),
                )
            }
    }
}
