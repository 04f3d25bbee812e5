/*
 * Turns each emitted title into a suggested-categories lookup through ApiClient and forwards the
 * result, which may be null, downstream.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import kotlinx.coroutines.flow.FlowCollector

public class SuggestedCategoriesFetcher(private val collector: FlowCollector<List<List<NevecCategory>>?>) : FlowCollector<String> {
    override suspend fun emit(title: String) {
        // Titles are handled one at a time, in upstream order.
        collector.emit(ApiClient.getSuggestedNevecCategories(title, 2))
    }
}
