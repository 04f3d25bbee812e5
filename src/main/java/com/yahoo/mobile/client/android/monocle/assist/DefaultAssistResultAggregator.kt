/*
 * Merges the results of several assist data sources into one suggestion list, with a layout that
 * depends on whether the request has a keyword. With no keyword, promo items (at most five), then
 * history items, then hot keywords are appended in that order. With a keyword, matched,
 * matched-history, price-compare and capped promo items go to
 * MNCSearchSuggestionDataManager.sortSuggestionItems, which sets their final order. Each source is
 * found in the map by its type, not by a key lookup.
 */
package com.yahoo.mobile.client.android.monocle.assist

import com.yahoo.mobile.client.android.monocle.manager.MNCSearchSuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

class DefaultAssistResultAggregator : IMNCAssistResultAggregator {
    // Items of the first data source accepted by the selector, or an empty list
    private fun getItems(
        results: Map<MNCAssistDataSource, MNCAssistResult>,
        selector: (MNCAssistDataSource) -> Boolean,
    ): List<MNCSuggestionItemData> {
        // The map's iteration order decides which entry wins if two sources share a type; a
        // missing source or null items both give an empty list.
        return results.entries.firstOrNull {
            selector.invoke(it.key)
        }?.value?.items.orEmpty()
    }

    override fun buildResult(
        request: MNCAssistRequest,
        results: Map<MNCAssistDataSource, MNCAssistResult>,
    ): MNCAssistResult {
        val suggestionItems = mutableListOf<MNCSuggestionItemData>()
        // Both a null and an empty keyword take this path.
        if (request.keyword.isNullOrEmpty()) {
            // take(5) caps the promo items, so eight promo items yield only the first five.
            val customItems = getItems(results) { it is MNCPromoAssistDataSource }.take(5)
            val historyItems = getItems(results) { it is MNCHistoryAssistDataSource }
            val hotKeywords = getItems(results) { it is MNCHotKeywordAssistDataSource }
            suggestionItems.addAll(customItems)
            suggestionItems.addAll(historyItems)
            suggestionItems.addAll(hotKeywords)
            return MNCAssistResult(suggestionItems)
        }
        val assistItems = getItems(results) { it is MNCMatchedAssistDataSource }
        val matchedHistoryItems = getItems(results) { it is MNCMatchedHistoryAssistDataSource }
        val priceCompareItems = getItems(results) { it is MNCPriceCompareAssistDataSource }
        val customItems = getItems(results) { it is MNCPromoAssistDataSource }.take(5)
        suggestionItems.addAll(
            MNCSearchSuggestionDataManager.sortSuggestionItems(
                assistItems = assistItems,
                matchedHistoryItems = matchedHistoryItems,
                customItems = customItems,
                priceCompareItems = priceCompareItems,
            ),
        )
        return MNCAssistResult(suggestionItems)
    }
}
