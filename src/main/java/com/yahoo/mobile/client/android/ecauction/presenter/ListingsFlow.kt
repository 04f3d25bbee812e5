/*
 * Maps a flow of rooms to a flow of listing lists. Each collect call wraps the downstream
 * collector in a ListingsCollector and collects the upstream with it.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListingsFlow(
    private val flow: Flow<ECLiveRoom>
) : Flow<List<ECLiveListing>> {

    override suspend fun collect(collector: FlowCollector<List<ECLiveListing>>) {
        // Nothing is buffered, so each room is converted as it arrives.
        flow.collect(ListingsCollector(collector))
    }
}
