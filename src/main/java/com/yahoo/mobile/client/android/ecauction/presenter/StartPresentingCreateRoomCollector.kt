/*
 * Turns each Boolean from upstream into a created live room; the value itself is ignored, a create
 * request is built from the store's current room, and the store's result goes downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.FlowCollector

class StartPresentingCreateRoomCollector(
    private val collector: FlowCollector<ECLiveRoom>,
    private val store: LivePlayerStore
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Throws NullPointerException if the store has no liveRoom yet.
        val liveRoomRequest = ECLiveRoom.newCreateLiveRoomRequestModel(store.liveRoom!!)
        val result = store.createLiveRoom(liveRoomRequest)
        collector.emit(result)
    }
}
