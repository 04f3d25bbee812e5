/*
 * Records live-room impressions for each position in an emitted range, passing the position, host
 * id and category name to ImpressionTrackingManager.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AucPopularLivePagingDataAdapter
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import kotlinx.coroutines.flow.FlowCollector

internal class ImpressionRecorder(
    private val pagingDataAdapter: AucPopularLivePagingDataAdapter
) : FlowCollector<IntRange> {
    override suspend fun emit(value: IntRange) {
        // Read once per range: with 5 items, range 3..7 records only 3 and 4; with 0 items the
        // check range 0..-1 is empty.
        val itemCount = pagingDataAdapter.itemCount

        value.forEach { position ->
            if (position in 0..(itemCount - 1)) {
                // peek reads without triggering a page load; any missing field skips only this
                // position.
                val liveRoom = pagingDataAdapter.peek(position)?.liveRoom ?: return@forEach
                val hostId = liveRoom.host?.id ?: return@forEach
                val categoryName = liveRoom.category?.name ?: return@forEach
                ImpressionTrackingManager.addLiveImpression(
                    position,
                    hostId,
                    categoryName
                )
            }
        }
    }
}
