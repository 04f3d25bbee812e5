/*
 * Merges per-source assist results into one list, choosing sources by whether the request has a
 * keyword. A typed keyword yields only matched-source items, while an empty or null keyword yields
 * history items followed by partner hot-keyword items.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.assist

import com.yahoo.mobile.client.android.monocle.assist.IMNCAssistResultAggregator
import com.yahoo.mobile.client.android.monocle.assist.MNCAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

/**
 * Partner assist result aggregator.
 */
class PartnerAssistResultAggregator : IMNCAssistResultAggregator {

    private fun getItems(
        results: Map<MNCAssistDataSource, MNCAssistResult>,
        selector: (MNCAssistDataSource) -> Boolean
    ): List<MNCSuggestionItemData> {
        // Takes the first entry whose source passes the selector, in the map's iteration order;
        // with no such entry, or null items, it gives an empty list.
        return results.entries.find { selector.invoke(it.key) }?.value?.items ?: emptyList()
    }

    override fun buildResult(
        request: MNCAssistRequest,
        results: Map<MNCAssistDataSource, MNCAssistResult>
    ): MNCAssistResult {
        val keyword = request.keyword
        if (!keyword.isNullOrEmpty()) {
            val matchedItems = getItems(results) { it is MNCMatchedAssistDataSource }
            val allItems = matchedItems.toMutableList()
            return MNCAssistResult(allItems)
        }

        // fill result
        val allItems = ArrayList<MNCSuggestionItemData>()
        val historyItems = getItems(results) { it is MNCHistoryAssistDataSource }
        val hotKeywordItems = getItems(results) { it is PartnerHotKeywordAssistDataSource }
        // History is added before hot keywords, so it appears first in the combined list.
        allItems.addAll(historyItems)
        allItems.addAll(hotKeywordItems)

        return MNCAssistResult(allItems)
    }
}
