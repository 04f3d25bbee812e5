package com.yahoo.mobile.client.android.monocle.pricecomparison.assist

import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.monocle.assist.MNCDefaultAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCHistoryAssistDataSource
import com.yahoo.mobile.client.android.monocle.assist.MNCMatchedAssistDataSource
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView

/**
 * Sets up a search view for the price comparison partner search: matched keywords while typing,
 * search history and the partner's popular keywords otherwise, filtered to the kinds a partner
 * search can use. The data sources run in the owner's lifecycle.
 */
class MNCPartnerSearchSuggestionManager(
    lifecycleOwner: LifecycleOwner,
    private val searchView: MNCSearchView
) {

    init {
        searchView.setSearchSuggestionDataSource(
            MNCDefaultAssistDataSource(lifecycleOwner).also { dataSource ->
                dataSource.addDataSource(MNCMatchedAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(MNCHistoryAssistDataSource(lifecycleOwner))
                dataSource.addDataSource(PartnerHotKeywordAssistDataSource(lifecycleOwner))
                dataSource.setResultAggregator(PartnerAssistResultAggregator())
            }
        )
        searchView.setSearchSuggestionFilter(SearchSuggestionFilter())
    }

    fun setSearchPerformListener(listener: MNCSearchView.IMNCSearchPerformListener?) {
        searchView.setSearchPerformListener(listener)
    }
}
