package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend helper that fetches a live listing by room ID and listing ID and emits it.
 *
 * Replaces:
 *   flow {
 *       val liveListing = ApiClient.getLiveRoomListing(roomId, listingId)
 *       emit(liveListing)
 *   }
 */
internal suspend fun FlowCollector<ECLiveListing>.emitLiveListing(roomId: String, listingId: String) {
    // There is exactly one emission per call. If the fetch throws, the exception propagates and
    // emit is never reached.
    val liveListing = ApiClient.getLiveRoomListing(roomId, listingId)
    emit(liveListing)
}
