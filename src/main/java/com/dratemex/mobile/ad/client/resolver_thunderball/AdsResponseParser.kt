package com.dratemex.mobile.ad.client.resolver_thunderball

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratemex.mobile.ad.client.model.AdV1

/**
 * Holds its own Gson; gson is a var, so a caller may swap in a configured instance before parsing.
 */
class AdsResponseParser {
    var gson = Gson()

    /**
     * Convert the response json object to a list of ad response objects.
     * @param inputJson ads response json string
     * @return a list of adV1 objects
     */
    fun parseAds(inputJson: String): List<AdV1> {
        // The anonymous TypeToken subclass keeps the generic List<AdV1> type, which a plain class
        // literal would lose to erasure.
        val listType = object : TypeToken<List<AdV1>>() {

        }.type
        // Gson returns null for empty input, so the declared non-null type is not guaranteed by
        // this call.
        val ads: List<AdV1> = gson.fromJson(inputJson, listType)

        return ads
    }
}
