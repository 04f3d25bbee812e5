/*
 * Maps a flow of titles to a flow of suggested category lists by wrapping the downstream collector
 * in SuggestedCategoriesFetcher, giving one lookup per title.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class SuggestedCategoriesFlow(private val upstream: Flow<String>) : Flow<List<List<NevecCategory>>?> {
    override suspend fun collect(collector: FlowCollector<List<List<NevecCategory>>?>) {
        return upstream.collect(SuggestedCategoriesFetcher(collector))
    }
}
