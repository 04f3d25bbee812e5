/*
 * Builds a search result holding only shipment promotions and their filters from a GraphQL auction
 * promotion response. Both lists drop entries missing a name, condition, start or end. Both remove
 * every space from the condition and turn start and end into longs, using 0 for non-numeric text.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCShipmentPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCShipmentPromotionFilter
import com.yahoo.mobile.client.android.monocle.model.gql.GqlAuctionPromotionResult

internal class GqlAuctionPromotionResultConverter(private val gqlResult: GqlAuctionPromotionResult) {

    private fun convertShipmentPromotionFilters(): List<MNCShipmentPromotionFilter>? = gqlResult.filters?.mapNotNull {
        if (it.name == null || it.condition == null || it.start == null || it.end == null) {
            return@mapNotNull null
        }
        MNCShipmentPromotionFilter.buildShipmentPromotionFilter {
            setName(it.name)
            // A filter keeps its condition as one string, so "a, b" becomes "a,b".
            setValue(it.condition.replace(" ", ""))
            setStartTime(it.start.toLongOrNull() ?: 0)
            setEndTime(it.end.toLongOrNull() ?: 0)
        }
    }

    private fun convertShipmentPromotions(): List<MNCShipmentPromotion>? = gqlResult.tags?.mapNotNull {
        if (it.name == null || it.condition == null || it.start == null || it.end == null) {
            return@mapNotNull null
        }
        // Tags split the condition on commas, so " x , y" gives ["x", "y"], and an empty condition
        // gives one empty string.
        val conditionSet = it.condition.replace(" ", "").split(",")
        MNCShipmentPromotion.buildShipmentPromotion {
            setName(it.name)
            setCondition(conditionSet)
            setStartTime(it.start.toLongOrNull() ?: 0)
            setEndTime(it.end.toLongOrNull() ?: 0)
        }
    }

    /**
     * Either list may be null when the response has no tags or filters.
     */
    fun toSearchResult(): MNCSearchResult = MNCSearchResult.Builder()
        .setShipmentPromotions(convertShipmentPromotions())
        .setShipmentPromotionFilters(convertShipmentPromotionFilters())
        .build()
}
