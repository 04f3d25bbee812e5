package com.yahoo.mobile.client.android.ecauction.models

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend helper that fetches an auction listing item by ID and emits it.
 *
 * Replaces:
 *   flow {
 *       val listingItem = ApiClient.getItemInformation(listingId)
 *       emit(listingItem)
 *   }
 */
internal suspend fun FlowCollector<AucListingItem>.emitListingItem(listingId: String) {
    // This suspends until the fetch returns. If it throws, the exception reaches the collector and
    // nothing is emitted.
    val listingItem = ApiClient.getItemInformation(listingId)
    emit(listingItem)
}
