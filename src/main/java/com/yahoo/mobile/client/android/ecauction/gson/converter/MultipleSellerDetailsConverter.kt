/*
 * Builds a MultipleSellerDetails from a JSON object holding a total and three parallel arrays:
 * sellerInfo, ratingInfo and badge. Each array is parsed on its own through the shared Gson
 * instance. The entries are then zipped by index into ECSellerDetail objects. A rating or badge
 * array is only paired in when its length matches the seller array; otherwise every seller gets a
 * default ECRatingInfo or ECBadge.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.MultipleSellerDetails
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import java.lang.reflect.Type

class MultipleSellerDetailsConverter: JsonDeserializer<MultipleSellerDetails> {

    private val gson by lazy { ECSuperGsonRegistry.gson }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MultipleSellerDetails {
        // A null element yields an empty default model, while a non-object element makes
        // asJsonObject throw.
        val obj = json?.asJsonObject ?: return MultipleSellerDetails()

        // A missing total becomes 0.
        val totalCount = if(obj.has("total")) obj.get("total").asInt else 0

        val sellerInfoList = if(obj.has("sellerInfo")) {
            // The anonymous TypeToken keeps the generic element type so Gson builds ECSellerInfo
            // objects rather than untyped maps.
            gson.fromJson<List<ECSellerInfo>>(obj.get("sellerInfo"), object: TypeToken<List<ECSellerInfo>>() {}.type)
        } else {
            emptyList()
        }

        val ratingInfoList = if(obj.has("ratingInfo")) {
            gson.fromJson<List<ECRatingInfo>>(obj.get("ratingInfo"), object: TypeToken<List<ECRatingInfo>>() {}.type)
        } else {
            emptyList()
        }

        val badgeList = if(obj.has("badge")) {
            gson.fromJson<List<ECBadge>>(obj.get("badge"), object: TypeToken<List<ECBadge>>() {}.type)
        } else {
            emptyList()
        }

        // With no sellers the total is reported as 0 even if the JSON gave one, for example total
        // 5 with an absent sellerInfo array.
        if(sellerInfoList.isEmpty()) return MultipleSellerDetails(0, emptyList())

        val sellerInfoSize = sellerInfoList.size
        val ratingInfoSize = ratingInfoList.size
        val badgeInfoSize = badgeList.size

        // Example: 3 sellers, 3ratings and 2 badges give each seller its own rating by index, but
        // every seller gets a default ECBadge because the badge count differs.
        return MultipleSellerDetails(total = totalCount,
            sellerDetails = sellerInfoList.asSequence()
                .mapIndexed { index, sellerInfo ->
                    val ratingInfo = if(sellerInfoSize == ratingInfoSize) ratingInfoList[index] else ECRatingInfo()
                    val badgeInfo = if(sellerInfoSize == badgeInfoSize) badgeList[index] else ECBadge()
                    ECSellerDetail(sellerInfo, ratingInfo, badgeInfo)
                }.toList())
    }
}
