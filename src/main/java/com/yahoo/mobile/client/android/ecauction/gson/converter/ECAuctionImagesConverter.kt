/*
 * Accepts three shapes of image data. It takes an array, whose nested arrays are flattened, or an
 * object holding an "image" or "images" array. Anything else, including null, gives an empty
 * ECAuctionImages.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImage
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages
import java.lang.reflect.Type

class ECAuctionImagesConverter : JsonDeserializer<ECAuctionImages> {

    private val type = object : TypeToken<ECAuctionImage>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECAuctionImages {
        // Nesting is flattened one level only: [[a, b], c] becomes [a, b, c]. After flattening,
        // elements that are not objects, such as strings or deeper arrays, are dropped before
        // deserialization.
        return if (json != null && json.isJsonArray) {
            ECAuctionImages(
                images = json.asJsonArray
                    .flatMap { jsonElement ->
                        if (jsonElement.isJsonArray) jsonElement.asJsonArray.toList()
                        else listOf(jsonElement)
                    }
                    .filter { it.isJsonObject }
                    .mapNotNull { context?.deserialize<ECAuctionImage?>(it, type) }
                    .toList()
            )
        } else if (json != null && json.isJsonObject) {
            // "image" wins over "images" when both are present. If neither is present, images is
            // null rather than an empty list, and elements here are not filtered to objects.
            ECAuctionImages(
                images = json.asJsonObject?.let { jsonObj ->
                    (jsonObj.get("image") ?: jsonObj.get("images"))?.asJsonArray?.mapNotNull { jsonEl ->
                        context?.deserialize<ECAuctionImage?>(jsonEl, type)
                    }
                }
            )
        } else {
            ECAuctionImages()
        }
    }
}
