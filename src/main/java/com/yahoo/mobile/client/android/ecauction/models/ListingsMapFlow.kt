package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementation of Flow<List<ECLiveListing>> that maps a Flow<ECLiveListing>.
 *
 * Replaces: upstream.map { store.liveListings } — a cold Flow chain.
 */
internal class ListingsMapFlow(
    private val upstream: Flow<ECLiveListing>,
    private val store: LivePlayerStore
) : Flow<List<ECLiveListing>> {
    override suspend fun collect(collector: FlowCollector<List<ECLiveListing>>) {
        // Each collect starts its own upstream collection, and nothing is shared or cached between
        // collectors.
        upstream.collect(ListingsMapCollector(collector, store))
    }
}
