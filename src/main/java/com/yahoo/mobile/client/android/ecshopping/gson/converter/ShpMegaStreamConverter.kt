/*
 * Turns a mega-stream response object into a ShpMegaStream holding its _req and ccode strings plus
 * a list of typed entries. Each object in the "stream" array is routed by its "type" field: ITEM
 * entries go through ShpMegaStreamItem.parse, and the other known types go through parse, which
 * uses the shared ShpGsonRegistry Gson instead of the supplied context. Entries that are not
 * objects, lack a type, have an unrecognized type or make parse return null are left out of the
 * list.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamKeyword
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamPromotion
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamType
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.reflect.Type

class ShpMegaStreamConverter
    : JsonDeserializer<ShpMegaStream?> {
    // Returns null instead of throwing when the element has a syntax error for classOfT, and
    // records the message as a crash-report breadcrumb; that null then drops the entry in
    // mapNotNull.
    fun <T> parse(json: JsonElement, classOfT: Class<T>): T? {
        var result: T? = null

        try {
            result = ShpGsonRegistry.gson.fromJson(json, classOfT)
        } catch (e: JsonSyntaxException) {
            YCrashManager.leaveBreadcrumb(e.message)
        }

        return result
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ShpMegaStream? {
        // Non-object input returns null here; null input passes this check but returns null at the
        // next one.
        if (json != null && !json.isJsonObject) {
            return null
        }

        val megaStreamObject = json?.asJsonObject
        if (megaStreamObject == null) {
            return null
        }

        val req = megaStreamObject["_req"]?.asString
        val city = megaStreamObject.get("ccode")?.asString
        // A missing or malformed "stream" yields an empty list
        val stream: JsonArray = try {
            megaStreamObject.getAsJsonArray("stream") ?: JsonArray(0)
        } catch (e: Exception) {
            JsonArray(0)
        }
        val list = stream.filter { it != null && it.isJsonObject }
                .map { it.asJsonObject }
        // Example: for [{"type":<a seller type>},7,{"id":1}], at most the first entry is kept,
        // because 7 is filtered out as a non-object and {"id":1} has no type.
        val megaStreamItems = list.mapNotNull {
            val type = it.getAsJsonPrimitive("type")?.asString
            if (type == null) {
                return@mapNotNull null
            }
            when (ShpMegaStreamType.from(type)) {
                ShpMegaStreamType.ITEM -> ShpMegaStreamItem.parse(it)
                ShpMegaStreamType.SELLER -> parse(it, ShpMegaStreamSeller::class.java)
                ShpMegaStreamType.SMART_COLLECTION -> parse(it, ShpMegaStreamSmartCollection::class.java)
                ShpMegaStreamType.KEYWORD -> parse(it, ShpMegaStreamKeyword::class.java)
                ShpMegaStreamType.PROMOTION_MIP -> parse(it, ShpMegaStreamPromotion::class.java)
                ShpMegaStreamType.DISCOUNT -> parse(it, ShpMegaStreamDiscount::class.java)
                null -> null
            }
        }

        return ShpMegaStream(req, city, megaStreamItems)
    }
}
