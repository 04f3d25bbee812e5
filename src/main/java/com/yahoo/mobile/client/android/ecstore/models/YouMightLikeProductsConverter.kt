/*
 * Gson deserializer that turns a JSON object into YouMightLikeProducts. It returns null when the
 * element is not an object or carries an "error" member. The ccode and products come from
 * reparsing the whole object's text with MNCPrismResultParser.parseV2, while the request ids and
 * hit count are read straight from the object.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser
import java.lang.reflect.Type

@Suppress("unused")
class YouMightLikeProductsConverter : JsonDeserializer<YouMightLikeProducts?> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): YouMightLikeProducts? {
        if (!json.isJsonObject) return null
        val jsonObject = json.asJsonObject

        // An error response yields no result
        if (jsonObject.getAsJsonObject("error") != null) return null

        // parseV2 takes text, so the already parsed object is serialized back to a string for it.
        val result = MNCPrismResultParser().parseV2(jsonObject.toString())
        val ccode = result.ccode
        val req = jsonObject.getAsJsonPrimitive("_req")?.asString
        val adReq: String? = jsonObject.getAsJsonPrimitive("_ad_req")?.asString
        // A missing or JSON-null hit_count yields null and falls back to 0 through the elvis, and
        // a non-numeric value throws NumberFormatException, which also maps to 0.
        val hitCount = try {
            jsonObject.getAsJsonPrimitive("hit_count")?.asInt
        } catch (ex: NumberFormatException) {
            0
        } ?: 0
        val results = result.products

        return YouMightLikeProducts(ccode, req, adReq, hitCount, results)
    }
}
