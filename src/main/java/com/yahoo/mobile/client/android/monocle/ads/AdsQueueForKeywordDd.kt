/*
 * Queues at most one keyword-suggestion placeholder, built from the search result's related
 * keywords and predicted category ids.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.model.MNCKeywordSuggestion
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

class AdsQueueForKeywordDd(searchResult: MNCSearchResult) : BaseAdsQueue() {
    init {
        val suggestedKeywords = searchResult.relatedKeywords
        // With fewer than four related keywords nothing is queued, so hasMore() returns false.
        if (suggestedKeywords.size >= 4) {
            plusAssign(
                MNCProduct.Builder()
                    .setId("keyword_dd")
                    .setKeywordSuggestion(MNCKeywordSuggestion(suggestedKeywords))
                    .setPredictedCategoryIds(searchResult.predictedCategoryIds)
                    .build()
            )
        }
    }
}
