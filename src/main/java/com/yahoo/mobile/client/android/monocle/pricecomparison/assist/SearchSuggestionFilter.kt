/*
 * Filters search-view suggestions down to history, popular-keyword and assist items tagged
 * suggestedKeyword, dropping every other type.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.assist

import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

internal class SearchSuggestionFilter : MNCSearchView.IMNCSearchSuggestionFilter {

    override fun filterSuggestions(suggestionItems: List<MNCSuggestionItemData>) =
        suggestionItems.filter {
            // Assist items pass only with the exact tag; an Assist item with any other tag or a
            // null tag is removed.
            it.type == MNCSuggestionType.History ||
                    it.type == MNCSuggestionType.PopularKeyword ||
                    (it.type == MNCSuggestionType.Assist && it.tag == "suggestedKeyword")
        }
}
