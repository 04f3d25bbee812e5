package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamKeyword
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamPromotion
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamType
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.reflect.Type

class MegaStreamConverter : JsonDeserializer<MegaStream?> {

    /**
     * This converter keeps its own Gson so nested stream items are parsed with the same adapters
     * and exclusion rules as the rest of the app.
     */
    private val gson: Gson = ECGsonCreator.createGson()

    /**
     * Returns null when the json doesn't match the given class.
     */
    fun <T> parse(json: JsonElement, classOfT: Class<T>): T? {
        // Only JsonSyntaxException is caught; one bad item is recorded as a breadcrumb and
        // dropped, while the other items in the stream still parse.
        return try {
            gson.fromJson(json, classOfT)
        } catch (e: JsonSyntaxException) {
            YCrashManager.leaveBreadcrumb(e.message)
            null
        }
    }

    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): MegaStream? {
        // A non-object root returns null, and so does a null root, through the elvis below.
        if (json != null && !json.isJsonObject) {
            return null
        }
        val jsonObject: JsonObject = json?.asJsonObject ?: return null

        val requestId = jsonObject["_req"]?.asString
        val countryCode = jsonObject["ccode"]?.asString
        // getAsJsonArray throws when "stream" exists but is not an array, so that case and a
        // missing key both give an empty list.
        val jsonArray = try {
            jsonObject.getAsJsonArray("stream") ?: JsonArray(0)
        } catch (e: Exception) {
            JsonArray(0)
        }
        val objectList = jsonArray.filter {
            it != null && it.isJsonObject
        }.map {
            it.asJsonObject
        }

        val streamObjectList = objectList.mapNotNull {
            // An entry without "type" is dropped.
            val rawType = it.getAsJsonPrimitive("type")?.asString ?: return@mapNotNull null
            // Unknown type strings map to null and the item is skipped, so new server types do not
            // break parsing.
            val type = MegaStreamType.from(rawType)
            when (type) {
                // ITEM uses its own parse function instead of the shared Gson path.
                MegaStreamType.ITEM -> MegaStreamItem.parse(it)
                MegaStreamType.SELLER -> parse(it, MegaStreamSeller::class.java)
                MegaStreamType.SMART_COLLECTION -> parse(it, MegaStreamSmartCollection::class.java)
                MegaStreamType.KEYWORD -> parse(it, MegaStreamKeyword::class.java)
                MegaStreamType.PROMOTION_MIP -> parse(it, MegaStreamPromotion::class.java)
                MegaStreamType.DISCOUNT -> parse(it, MegaStreamDiscount::class.java)
                null -> null
            }
        }
        return MegaStream(requestId, countryCode, streamObjectList)
    }
}
