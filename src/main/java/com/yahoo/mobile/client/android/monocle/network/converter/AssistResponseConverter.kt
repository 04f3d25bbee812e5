/*
 * Turns a possibly null assist result set into a suggestion result, using the extension converters
 * for each list and an empty list wherever the response or a converted list is null.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionResult
import com.yahoo.mobile.client.android.monocle.model.assist.AssistResultSet

internal class AssistResponseConverter(private val response: AssistResultSet?) {

    fun toSuggestionResult(): MNCSuggestionResult = MNCSuggestionResult.buildSuggestionResult {
        setKeywords(response?.convertKeywords() ?: emptyList())
        setCategories(response?.convertCategories() ?: emptyList())
        setClusters(response?.convertClusters() ?: emptyList())
        setMerchants(response?.convertSellers() ?: emptyList())
        // Recommended categories are passed through as they are, with no conversion.
        setRecommendCategories(response?.recommendCategories ?: emptyList())
        setPromotions(response?.convertPromotions() ?: emptyList())
    }
}
