/*
 * Flow adapter that, when collected, collects the Boolean upstream through
 * StartPresentingCreateRoomCollector, so each upstream value yields one ECLiveRoom emitted
 * downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartPresentingCreateRoomFlow(
    private val upstream: Flow<Boolean>,
    private val store: LivePlayerStore
) : Flow<ECLiveRoom> {
    override suspend fun collect(collector: FlowCollector<ECLiveRoom>) {
        // Nothing runs until collect is called, and each call collects upstream again.
        upstream.collect(StartPresentingCreateRoomCollector(collector, store))
    }
}
