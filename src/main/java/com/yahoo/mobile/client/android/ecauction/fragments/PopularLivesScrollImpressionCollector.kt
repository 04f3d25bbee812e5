/*
 * Records an impression for each adapter item whose position falls in a visible range from the
 * fragment's scroll event flow. Each range is checked against the adapter's current item count,
 * and items are read with peek, so no page load is triggered. An impression needs the live room's
 * host id and its category name.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.PopularLivePagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import kotlinx.coroutines.flow.collect

/**
 * Records live impressions for the visible item ranges reported by scrolling.
 */
private class PopularLivesScrollImpressionCollector(
        private val fragment: AucPopularLivesFragment,
        private val pagingDataAdapter: PopularLivePagingDataAdapter
) {
    /** Collects scroll impressions. */
    internal suspend fun collectImpressions() {
        fragment.recyclerViewScrollEventFlow.collect {
            // With 10 items lastIndex is 9; an empty adapter gives -1, so every index is skipped.
            val lastIndex = pagingDataAdapter.itemCount - 1
            it.forEach { index ->
                if (index < 0 || index > lastIndex) {
                    return@forEach
                }
                // peek gives null for a placeholder that is not yet loaded.
                val popularLive = pagingDataAdapter.peek(index)
                if (popularLive != null) {
                    val popularLiveRoom =
                            popularLive.liveRoom
                    if (popularLiveRoom != null) {
                        val popularLiveHost =
                                popularLiveRoom.host
                        // Items without a host, host id, category or category name record nothing.
                        if (popularLiveHost != null) {
                            val userId = popularLiveHost.id
                            if (userId != null) {
                                val liveRoomCategory = popularLiveRoom.category
                                if (liveRoomCategory != null) {
                                    val categoryName =
                                            liveRoomCategory.name
                                    if (categoryName != null) {
                                        ImpressionTrackingManager.addLiveImpression(index, userId, categoryName)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
