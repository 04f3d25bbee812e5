/*
 * Fetches trending keywords, keeps the first seven in the order the API returns them, and wraps
 * them in one UI module. The highlight weight is read from that API order before the list is
 * re-sorted by count, so these two steps must stay in this order. A failed fetch, a null response
 * or an empty keyword list gives an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECTrendingHotKeyword
import com.yahoo.mobile.client.android.ecauction.models.internal.TrendingHotKeywordsUIModule
import java.util.Collections

class TrendingHotKeywordsTask : Task<List<TrendingHotKeywordsUIModule>> {

    companion object {
        private const val SELECTED_KEYWORDS_COUNT = 7
        // The weight of the keyword at this rank is used as the highlight threshold
        private const val ITEMS_TO_HIGHLIGHT = 3

    }

    private class CountComparator : Comparator<ECTrendingHotKeyword> {
        override fun compare(e1: ECTrendingHotKeyword, e2: ECTrendingHotKeyword): Int {
            // Negating the difference puts higher counts first.
            val result = e1.getCount() - e2.getCount()
            return -result
        }
    }

    override suspend fun execute(): List<TrendingHotKeywordsUIModule> {
        val trendingHotKeywords = runCatching {
            ApiClient.getTrendingHotKeywords(true)
        }.getOrElse { return emptyList() }
        val trendingHotKeywordList = trendingHotKeywords?.keywords.orEmpty()
                .take(SELECTED_KEYWORDS_COUNT)
        if (trendingHotKeywordList.isEmpty()) {
            return emptyList()
        }
        // With seven keywords the index is 2, the third entry. With two keywords it is 1, the last
        // entry.
        val index = if (trendingHotKeywordList.size > ITEMS_TO_HIGHLIGHT) {
            ITEMS_TO_HIGHLIGHT - 1
        } else {
            trendingHotKeywordList.size - 1
        }
        val highlightWeight = trendingHotKeywordList[index].getWeight()
        // sort by count, descending
        Collections.sort(trendingHotKeywordList, CountComparator())
        return listOf(TrendingHotKeywordsUIModule(550, trendingHotKeywordList, highlightWeight))
    }
}
