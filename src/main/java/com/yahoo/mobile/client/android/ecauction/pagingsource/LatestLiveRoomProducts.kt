/*
 * Builds up to three products for a live room: fetches its listings, resolves each one
 * concurrently through latestLiveRoomDeferredProduct, drops the ones that came back null and fills
 * in missing prices.
 */
package com.yahoo.mobile.client.android.ecauction.pagingsource

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun latestLiveRoomProducts(
    liveRoom: ECLiveRoom,
    source: AucBoothMainPagePagingSource
): List<MNCProduct> {
    return coroutineScope {
        // A null room id throws IllegalStateException out of this function, unlike per-listing
        // failures, which just become null.
        val roomId = checkNotNull(liveRoom.id) { "roomId is null" }
        ApiClient.getLiveRoomListings(roomId)
            .listings
            .orEmpty()
            .filter { it.appListingId?.isNotEmpty() == true }
            .take(3)
            .map { async { latestLiveRoomDeferredProduct(it, source) } }
            .awaitAll()
            .filterNotNull()
            .map { mncProduct ->
                if (mncProduct.currentPrice <= 0.0) {
                    mncProduct.copy(currentPrice = mncProduct.listPrice)
                } else {
                    mncProduct
                }
            }
    }
}
