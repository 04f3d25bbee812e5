/*
 * Builds an ECListing from a listing JSON object for Gson. It reads id, title and two prices
 * directly, then turns an image field that may be an object, a flat array or an array of arrays
 * into a list of ECAuctionImages through the deserialization context. A null json yields null, and
 * the image list keeps its default when no object or array image field exists.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.gson.getAsInt
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages
import com.yahoo.mobile.client.android.ecauction.models.ECListing
import java.lang.reflect.Type

class ECListingConverter : JsonDeserializer<ECListing> {

    /**
     * Reflected type handed to the context for each single image object.
     */
    private val typeImages = object : TypeToken<ECAuctionImages>() {}.type

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECListing? {
        // The inner calls use plain let rather than ?.let, so a missing id, price or title does
        // not stop construction; only a null json skips it.
        return json?.asJsonObject?.let { jsonObject ->
            jsonObject.getAsString("id").let { id ->
                jsonObject.getAsInt("currentPrice").let { currentPrice ->
                    jsonObject.getAsString("title").let { title ->
                        jsonObject.getAsInt("totalPurchasePrice").let { totalPurchase ->
                            // Missing prices fall back to 0.
                            ECListing(id, title.orEmpty(), currentPrice ?: 0, totalPurchasePrice = totalPurchase ?: 0).apply {
                                (jsonObject["image"] ?: jsonObject["images"])?.let {
                                    // Image may be a single object
                                    if (it.isJsonObject) {
                                        // A lone image object becomes a one-element list, or an
                                        // empty list when no context is given.
                                        auctionImagesList = listOfNotNull(
                                            context?.deserialize(it, typeImages)
                                        )
                                    }

                                    if (it.isJsonArray) {
                                        // Holds the first element only when that element is itself
                                        // an array; an empty outer array, or one starting with an
                                        // object, gives null.
                                        val hasNestedArray = it.asJsonArray.firstOrNull()?.let { first ->
                                            // Image may be a nested array
                                            if (first.isJsonArray) {
                                                first.asJsonArray
                                            } else {
                                                null
                                            }
                                        }

                                        // Example: [[a,b],[c]] yields images a and b, ignoring
                                        // every outer element after the first; without a nested
                                        // array the whole array is passed to the context as one
                                        // ECAuctionImages.
                                        auctionImagesList = hasNestedArray?.let {
                                            it.asSequence().mapNotNull { imageJson ->
                                                context?.deserialize<ECAuctionImages>(
                                                    imageJson,
                                                    typeImages
                                                )
                                            }.toList()
                                        } ?: listOfNotNull(context?.deserialize(it, typeImages))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
