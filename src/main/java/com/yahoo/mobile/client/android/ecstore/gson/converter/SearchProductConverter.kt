/*
 * Gson deserializer that turns a search-result product JSON object into an MNCProduct.
 * MNCSearchResultParser first parses the whole object's JSON text into a base product. The string
 * array under "flags" then sets the ad, cross-store promotion, adult, sold-out status, video
 * option and basic promotion fields. Rating score and count are read straight from the JSON, and
 * everything is merged with copy. A non-object element yields null.
 */
package com.yahoo.mobile.client.android.ecstore.gson.converter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.monocle.model.MNCAd
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCPromotionType
import com.yahoo.mobile.client.android.monocle.util.MNCSearchResultParser
import java.lang.reflect.Type

internal class SearchProductConverter : JsonDeserializer<MNCProduct> {

    private val parser = MNCSearchResultParser()

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): MNCProduct? {

        return if (json.isJsonObject) {
            parser.parseV3Product(json.toString()).run {
                // parsing
                val flagSet = getFlagSet(json)
                val currentPrice = this.currentPrice
                // A non-positive current price falls back to the list price. For example,
                // currentPrice 0 and listPrice 299 give 299, which is also the basic promotion's
                // price.
                val price = if (currentPrice > 0) {
                    currentPrice
                } else {
                    listPrice
                }

                val ad = parseAd(flagSet)
                val crossStorePromotions = parseCrossStorePromotions(flagSet)
                val events = parseEvents()
                val isAdult = parseIsAdult(flagSet)
                val options = parseHasVideoOption(flagSet, this.options)
                val promotions = parseBasicPromotions(flagSet, price.toFloat())
                // SOLD_OUT maps to OnlineNoStock and any other flag set maps to Online. The stored
                // field is the enum's value.
                val status = parseStatus(flagSet).value
                val ratingScore = json.getRatingScore()
                val ratingCount = json.getRatingCount()

                copy(
                    currentPrice = price,
                    options = options,
                    promotions = promotions,
                    ad = ad,
                    status = status,
                    midasRating = ratingScore,
                    midasRatingCount = ratingCount,
                    crossStorePromotions = crossStorePromotions,
                    events = events,
                    isAdultProduct = isAdult
                )
            }
        } else {
            null
        }
    }

    private fun getFlagSet(element: JsonElement): Set<String> {
        // A missing "flags" key or a present non-array value falls back to an empty set.
        val flagsInfo = element.asJsonObject.get("flags")
        return if (flagsInfo != null && flagsInfo.isJsonArray) {
            // Each array element is read as a string. Repeated flags collapse into one set entry.
            flagsInfo.asJsonArray.mapTo(mutableSetOf()) { it.asString }
        } else {
            emptySet()
        }
    }

    private fun parseAd(set: Set<String>): MNCAd? {
        // TODO: Double check if AD attribute of MNCProduct is necessary or not.
        return if (set.contains("IS_MOBILE_HIGHLIGHT_ADS")) {
            // Only the IS_MOBILE_HIGHLIGHT_ADS flag produces an ad. Without it the ad field is
            // null.
            MNCAd(isAD = true, forRBAccount = true)
        } else {
            null
        }
    }

    private fun parseCrossStorePromotions(set: Set<String>): List<MNCPromotion> {
        return mutableListOf<MNCPromotion>().apply {
            if (set.contains("HAS_CROSS_PROMO")) {
                // The list holds either nothing or one Cross promotion with an empty id.
                add(MNCPromotion.buildPromotion {
                    setId("")
                    setType(MNCPromotionType.Cross)
                })
            }
        }
    }

    private fun parseEvents(): List<MNCEvent> {
        // todo parse events
        return listOf()
    }

    private fun parseIsAdult(set: Set<String>): Boolean {
        return set.contains("IS_ADULT")
    }

    private fun parseStatus(set: Set<String>): MNCProductStatus {
        return if (set.contains("SOLD_OUT")) {
            MNCProductStatus.OnlineNoStock
        } else {
            MNCProductStatus.Online
        }
    }

    private fun parseHasVideoOption(set: Set<String>, rawOption: List<String>): List<String> {
        // [has_video]
        return rawOption.toMutableList().apply {
            if (set.contains("HAS_VIDEO")) {
                // The flag is appended after the parsed options. toMutableList works on a new
                // list, so the parser's list is left unchanged.
                add("has_video")
            }
        }
    }

    private fun parseBasicPromotions(set: Set<String>, price: Float): List<MNCPromotion> {
        return mutableListOf<MNCPromotion>().apply {
            // A product with an activity gets a basic promotion carrying its price.
            if (set.contains("HAS_ACTIVITY")) {
                // The list holds either nothing or one Basic promotion with an empty id and the
                // price chosen above.
                add(MNCPromotion.buildPromotion {
                    setId("")
                    setType(MNCPromotionType.Basic)
                    setPrice(price)
                })
            }
        }
    }

    private fun JsonElement.getRatingScore(): Float {
        // Unlike flags, ratingScore has no fallback, so the key must be present with a numeric
        // value. The same holds for ratingCount below.
        return asJsonObject.get("ratingScore").asFloat
    }

    private fun JsonElement.getRatingCount(): Int {
        return asJsonObject.get("ratingCount").asInt
    }
}
