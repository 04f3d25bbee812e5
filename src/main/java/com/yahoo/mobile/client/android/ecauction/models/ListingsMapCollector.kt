package com.yahoo.mobile.client.android.ecauction.models

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector wrapper that maps a Flow of ECLiveListing to a Flow of List<ECLiveListing>
 * by discarding the emitted listing and emitting the store's current full list instead.
 *
 * This is the mapping lambda from addLiveListingsByListingId():
 *   map { store.liveListings }
 */
internal class ListingsMapCollector<T>(
    private val downstream: FlowCollector<List<ECLiveListing>>,
    private val store: LivePlayerStore
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The emitted value is ignored. Each upstream emission re-reads store.liveListings, so
        // downstream gets the list as it stands at that moment.
        downstream.emit(store.liveListings)
    }
}
