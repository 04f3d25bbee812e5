package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Repository for managing live listings that are in "wait to live" state.
 *
 * This repository handles:
 * - Fetching and caching live listings from workspace items
 * - Filtering listings by property type (Auction, Store, Shopping)
 * - Managing listing order and removal
 *
 * @see ECLiveListing for the listing data model
 * @see LiveAccountManager for workspace management
 */
class MyWaitToLiveItemsRepository {
    companion object {
        private const val TAG = "MyWaitToLiveItemsRepository"
    }

    private val _candidateLiveListings = mutableListOf<ECLiveListing>()

    /**
     * Snapshot copy of the candidate live listings.
     * Setting this replaces the stored listings with the given ones.
     */
    var candidateLiveListings: List<ECLiveListing>
        get() = _candidateLiveListings.toList()
        set(candidateLiveListings) {
            // The getter hands out a copy, so callers never hold the backing list.
            _candidateLiveListings.clear()
            _candidateLiveListings.addAll(candidateLiveListings)
        }

    /** Tracks whether listings are currently being refreshed */
    var isRefreshing: Boolean = false

    /** Internal map for quick listing lookup by app listing ID */
    internal var liveListingMap = mutableMapOf<String, ECLiveListing>()

    /**
     * Removes listings from the live room by their IDs.
     *
     * @param liveListingIds List of listing IDs to remove
     * @throws IllegalStateException if no workspace room ID is available
     */
    private suspend fun removeLiveRoomListing(liveListingIds: List<String>) {
        // Throws before any network call when there is no room.
        val roomId = LiveAccountManager.workspaceRoomId
            ?: throw IllegalStateException("no workspace room id")
        ApiClient.removeLiveRoomListings(
            roomId,
            liveListingIds
        )
    }

    /**
     * Creates a Flow that emits updated candidate listings whenever workspace items change.
     *
     * The flow:
     * 1. Observes workspace items updates
     * 2. Maps items to listing IDs
     * 3. Fetches full item details
     * 4. Filters by property type (Auction, Store, Shopping)
     * 5. Updates internal state
     *
     * @return Flow emitting filtered list of candidate live listings
     * @throws IllegalStateException if IDs are empty
     */
    fun getCandidateLiveListingUpdatedFlow(): Flow<List<ECLiveListing>> {
        // Each emission rebuilds liveListingMap from scratch; duplicate appListingIds keep the
        // last item, and all items without one collapse into a single entry.
        return LiveAccountManager.workspaceItemsUpdateFlow
            .map { items ->
                liveListingMap = items
                    .associateBy({ it.appListingId ?: "" }, { it })
                    .toMutableMap()
                // Only the map and the upstream workspace flow run on Dispatchers.IO; the fetch
                // below runs in the collector's context. An empty workspace fails the check below,
                // which ends the whole flow, not just one emission.
                liveListingMap.keys.toList()
            }
            .flowOn(Dispatchers.IO)
            .flatMapConcat { ids ->
                flow {
                    // Ensure listing IDs are not empty
                    check(ids.isNotEmpty()) { "IDsEmpty" }

                    // Fetch full item details
                    val items = ApiClient.getItems(ids)
                    // Items whose result is null are dropped, so their listings keep any earlier
                    // aucListingItem.
                    emit(items.mapNotNull { it.result })
                }
            }
            .map { items ->
                // Update listing map with item details
                items.forEach { item ->
                    val listing = liveListingMap[item.id] ?: return@forEach
                    // The fetched item is matched by its id against the appListingId keys and
                    // written into the shared listing object in place; unmatched items are
                    // ignored.
                    listing.aucListingItem = item
                }

                // Filter valid property types
                val validTypes = setOf(
                    LiveListingPropertyUiModel.Auction,
                    LiveListingPropertyUiModel.Store,
                    LiveListingPropertyUiModel.Shopping
                )
                // The result follows the map's insertion order, which is the order of the
                // workspace items.
                liveListingMap.values.toList().filter { listing ->
                    LiveListingPropertyUiModel.of(listing.property) in validTypes
                }
            }
            .onEach { candidateListings ->
                this@MyWaitToLiveItemsRepository.candidateLiveListings = candidateListings
            }
    }

    /**
     * Removes all listings from the repository and live room.
     */
    suspend fun removeAllListings() {
        // Entries leave liveListingMap while the ids are collected, before the room call; if that
        // call throws, the clears below do not run.
        val listingIdsToRemove = candidateLiveListings
            .map { it.appListingId }
            .mapNotNull { appListingId ->
                liveListingMap.remove(appListingId)?.id
            }
        removeLiveRoomListing(listingIdsToRemove)
        liveListingMap.clear()
        _candidateLiveListings.clear()
    }

    /**
     * Removes a specific listing from the repository and live room.
     *
     * @param liveListing The listing to remove
     * @throws IllegalStateException if the listing is not found in the repository
     */
    suspend fun removeListing(liveListing: ECLiveListing) {
        check(candidateLiveListings.contains(liveListing)) {
            "can not found product in repository"
        }

        val listingId = liveListing.appListingId
        // A listing present in the candidates but absent from the map returns without any room
        // call.
        val listing = liveListingMap[listingId] ?: return

        removeLiveRoomListing(listOf(listing.id ?: ""))
        liveListingMap.remove(listingId)
        _candidateLiveListings.remove(listing)
    }

    /**
     * Updates the position of a listing in the live room.
     *
     * @param sourceAppListingId ID of the listing to move
     * @param targetPosition Target position in the list
     * @return Result indicating success or failure
     */
    suspend fun updateLiveRoomListingOrdinal(
        sourceAppListingId: String,
        targetPosition: Int,
    ): Result<Int> = withContext(Dispatchers.IO) {
        // A missing room id or an API error comes back as a failed Result instead of being thrown.
        val result = runCatching {
            val roomId = LiveAccountManager.workspaceRoomId ?: error("")
            ApiClient.updateLiveRoomListingOrdinal(
                roomId,
                sourceAppListingId,
                targetPosition
            )
        }

        result.apply {
            onSuccess {
                "item successfully moved to position $targetPosition"
            }
            exceptionOrNull()?.let { exception ->
                "failed to move item: $exception"
            }
        }
    }
}
