/*
 * Turns a CMS JSON payload into an MNCSrpAd by walking a fixed path of nested objects down to one
 * fields object, then mapping its entries onto ad properties. A null input or any missing level of
 * the path yields null instead of an ad.
 */
package com.yahoo.mobile.client.android.monocle.ads.network.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAd
import com.yahoo.mobile.client.android.monocle.ads.model.MNCSrpAdType
import java.lang.reflect.Type

class GqlSrpAdConverter : JsonDeserializer<MNCSrpAd> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): MNCSrpAd? {
        val data = json?.asJsonObject ?: return null
        // Each level must exist and be a JSON object; a missing key ends the chain with null, but
        // a value that is not an object makes asJsonObject throw.
        val s1FieldData = data.get("module_setting")?.asJsonObject
            ?.get("sections")?.asJsonObject
            ?.get("s1")?.asJsonObject
            ?.get("grids")?.asJsonObject
            ?.get("g_SrpAd1")?.asJsonObject
            ?.get("fields")?.asJsonObject
            ?: return null
        return MNCSrpAd(
            titleCn = s1FieldData.get("adName")?.asString,
            type = MNCSrpAdType.fromCmsValue(s1FieldData.get("template")?.asString ?: ""),
            isPublished = s1FieldData.get("moduleShow")?.asString == "1",
            publishTime = s1FieldData.get("timeStart")?.asLong,
            expirationTime = s1FieldData.get("timeEnd")?.asLong,
            sellerId = s1FieldData.get("sellerId")?.asString,
            imageTexts = s1FieldData.get("adImg2")?.asString,
            imageUrlCn = s1FieldData.get("adLink")?.asString,
            destinationUrlCn = s1FieldData.get("campaignId")?.asString,
        )
    }
}
