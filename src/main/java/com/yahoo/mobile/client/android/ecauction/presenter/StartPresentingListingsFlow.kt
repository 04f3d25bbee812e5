/*
 * Maps a room flow to a listings flow by wrapping each downstream collector in a
 * StartPresentingListingsCollector; every collect call collects the upstream once.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartPresentingListingsFlow(
    private val upstream: Flow<ECLiveRoom>
) : Flow<List<ECLiveListing>> {

    override suspend fun collect(collector: FlowCollector<List<ECLiveListing>>) {
        upstream.collect(StartPresentingListingsCollector(collector))
    }
}
