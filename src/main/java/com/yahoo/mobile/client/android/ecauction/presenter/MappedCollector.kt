/*
 * Turns each incoming product name into suggested categories by querying the API client, then
 * emits that possibly null nested list downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.NevecCategory
import kotlinx.coroutines.flow.FlowCollector

class MappedCollector(private val collector: FlowCollector<List<List<NevecCategory>>?>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The lookup runs inside emit, so upstream names are handled one at a time, each waiting
        // for its own result.
        collector.emit(ApiClient.getSuggestedNevecCategories(value, 2))
    }
}
