package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector wrapper that maps a Flow of (ECLiveListing, AucListingItem) pairs
 * to a Flow of ECLiveListing by discarding the item and emitting only the live listing.
 *
 * This is the mapping lambda from addLiveListingsByListingId():
 *   map { pair -> pair.first }
 */
internal class ListingItemMapCollector<T>(
    private val downstream: FlowCollector<ECLiveListing>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only the Pair class is checked at runtime, and its element types are erased. A value
        // that is not a Pair throws ClassCastException.
        val pair = value as Pair<ECLiveListing, AucListingItem>
        downstream.emit(pair.first)
    }
}
