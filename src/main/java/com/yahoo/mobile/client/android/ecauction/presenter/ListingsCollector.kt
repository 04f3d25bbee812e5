/*
 * Adapts a collector of listing lists so it can collect rooms, emitting each room's listings
 * downstream in arrival order.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

import kotlinx.coroutines.flow.FlowCollector

class ListingsCollector<T>(
    private val collector: FlowCollector<List<ECLiveListing>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException for any value that is not an ECLiveRoom, and that
        // error ends the surrounding collect.
        val listings = (value as ECLiveRoom).listings
        collector.emit(listings)
    }
}
