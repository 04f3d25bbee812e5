package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementation of Flow<ECLiveListing> that maps a Flow<Pair<ECLiveListing, AucListingItem>>.
 *
 * Replaces: upstream.map { pair -> pair.first } — a cold Flow chain.
 */
internal class ListingItemMapFlow(
    private val upstream: Flow<Pair<ECLiveListing, AucListingItem>>
) : Flow<ECLiveListing> {
    override suspend fun collect(collector: FlowCollector<ECLiveListing>) {
        // This flow is cold: every collect starts a new upstream collection, and each pair reaches
        // the collector as its listing.
        upstream.collect(ListingItemMapCollector(collector))
    }
}
