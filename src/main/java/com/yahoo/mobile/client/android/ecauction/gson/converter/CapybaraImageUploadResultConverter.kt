/*
 * Reads an image upload response into a CapybaraImageUploadResult that holds the uploaded source
 * image and a list of further images. The src object and the image array must both be present,
 * otherwise the result is null. The list is parsed through GsonUtils with a List<AucImage> token
 * rather than through the context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class CapybaraImageUploadResultConverter : JsonDeserializer<CapybaraImageUploadResult> {

    private val typeToken = object : TypeToken<List<AucImage>>() {}
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CapybaraImageUploadResult? {
        val jsonObject = json?.asJsonObject ?: return null
        val srcJsonObject = jsonObject.getAsJsonObject("src") ?: return null
        val imageArray = jsonObject.getAsJsonArray("image") ?: return null

        // The source always gets the ORIGIN rule. Width and height pass through as read, and the
        // url becomes an empty string when the read gives null.
        val src = AucImage(
            url = srcJsonObject.getAsString("url").orEmpty(),
            rule = AucImage.Rule.ORIGIN,
            width = srcJsonObject.getAsInt("width"),
            height = srcJsonObject.getAsInt("height")
        )
        // A null from GsonUtils is replaced by an empty list, so images is never null.
        val image = GsonUtils.fromJson(imageArray, typeToken) ?: emptyList()
        return CapybaraImageUploadResult(src = src, images = image)
    }
}
