/*
 * Adapts a room collector into a listings collector: each room that arrives is reduced to its
 * listings and forwarded downstream within the same emit call.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.FlowCollector

class StartPresentingListingsCollector(
    private val downstream: FlowCollector<List<ECLiveListing>>
) : FlowCollector<ECLiveRoom> {

    override suspend fun emit(value: ECLiveRoom) {
        val listings = value.listings
        downstream.emit(listings)
    }
}
