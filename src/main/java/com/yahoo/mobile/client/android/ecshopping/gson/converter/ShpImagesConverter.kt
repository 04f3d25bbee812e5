/*
 * Reads product images from either a bare JSON array or an object with an image array, building
 * each entry with ShpImages.Image.of. Images are written back as an array in which every image is
 * an object whose image field lists its dimensions.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import java.lang.reflect.Type

class ShpImagesConverter :
    JsonDeserializer<ShpImages>,
    JsonSerializer<ShpImages> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShpImages? {

        val images = ArrayList<ShpImages.Image>()

        if (json.isJsonArray) {
            val jsonArray = json.asJsonArray
            // An empty array gives null rather than an empty ShpImages. The same rule applies in
            // the object branch below.
            if (jsonArray == null || jsonArray.size() == 0) {
                return null
            }
            for (im in jsonArray) {
                images.add(ShpImages.Image.of(im))
            }
        } else if (json.isJsonObject) {
            // An object without an image array, and any primitive input, falls through both
            // branches. Those inputs give a ShpImages with an empty list, not null.
            if (json.asJsonObject["image"]?.isJsonArray == true) {
                val jsonArray = json.asJsonObject["image"].asJsonArray
                if (jsonArray == null || jsonArray.size() == 0) {
                    return null
                }
                for (im in jsonArray) {
                    images.add(ShpImages.Image.of(im))
                }
            }
        }

        return ShpImages(images)
    }

    override fun serialize(src: ShpImages?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val images = JsonArray()

        src?.image?.let { actualImages ->
            for (image in actualImages) {
                val jsonImage = JsonObject()
                // The image object is added to the output before it is filled. The code relies on
                // JsonArray keeping a reference to it, so the later additions still show up in the
                // output.
                images.add(jsonImage)

                val dimens = JsonArray()
                jsonImage.add("image", dimens)

                // An image with null dimens is still written, as {"image":[]}. Each dimension
                // becomes an object such as {"width":100,"height":80,"url":"..."}.
                image.dimens?.let { actualDimens: List<ShpImageDimens> ->
                    for (dimen in actualDimens) {
                        JsonObject().let {
                            it.addProperty("width", dimen.width)
                            it.addProperty("height", dimen.height)
                            it.addProperty("url", dimen.url)
                            dimens.add(it)
                        }
                    }
                }
            }
        }

        // A null src, or a null image list, is written as an empty array.
        return images
    }
}
