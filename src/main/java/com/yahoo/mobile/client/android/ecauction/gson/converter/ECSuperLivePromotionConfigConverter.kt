/*
 * Reads live-promotion settings for the auction and shopping properties out of a JSON string
 * stored under m1_grids, which is parsed a second time to reach g_list1.fields. Each property's
 * keys share names and differ only by a suffix. A property whose id or time keys are missing gets
 * a null promotion.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.ecauction.gson.getAsLong
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotionConfig
import java.lang.reflect.Type

class ECSuperLivePromotionConfigConverter : JsonDeserializer<ECSuperLivePromotionConfig> {

    private fun JsonObject.asECSuperLivePromotion(property: ECSuperProperty): ECSuperLivePromotion? {
        // Auction keys are unsuffixed, Shopping keys end in _for_shopping, and Store has no
        // promotion at all.
        val suffix = when (property) {
            ECSuperProperty.Auction -> ""
            ECSuperProperty.Shopping -> "_for_shopping"
            ECSuperProperty.Store -> return null
        }
        val ecId = getAsString("ecid$suffix") ?: return null
        val startTime = getAsLong("startTime$suffix") ?: return null
        val endTime = getAsLong("endTime$suffix") ?: return null
        // The id and both times are required, but a missing interval defaults to 0.
        val interval = getAsLong("interval$suffix") ?: 0L
        // ecid is a comma-separated list; for example "a,b,a" becomes the set {a, b}.
        return ECSuperLivePromotion(
            allowList = ecId.split(",").toHashSet(),
            startTime = startTime,
            endTime = endTime,
            interval = interval
        )
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ECSuperLivePromotionConfig? {
        val jsonObject = json?.asJsonObject ?: return null
        val gridsJsonString = jsonObject.getAsString("m1_grids") ?: return null
        // Malformed JSON, or JSON that is not an object, yields null here and then a null config.
        val gridsJsonObject = runCatching {
            JsonParser.parseString(gridsJsonString).asJsonObject
        }.getOrNull()
        val gListFields = gridsJsonObject
            ?.getAsJsonObject("g_list1")
            ?.getAsJsonObject("fields")
            ?: return null
        return ECSuperLivePromotionConfig(
            aucLivePromotion = gListFields.asECSuperLivePromotion(ECSuperProperty.Auction),
            shpLivePromotion = gListFields.asECSuperLivePromotion(ECSuperProperty.Shopping)
        )
    }
}
