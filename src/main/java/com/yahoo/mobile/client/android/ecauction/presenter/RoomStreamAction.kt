/*
 * Runs the host's room pipeline. Each created room passes through the presenter's seller-info
 * update, then RoomOnEach with the player store, and is then reduced to its listings for
 * RoomListingsCollector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach

internal class RoomStreamAction(
    private val createRoomFlow: SharedFlow<ECLiveRoom>,
    private val presenter: AucLivePlayerForHostPresenter,
    private val playerStore: LivePlayerStore
) {

    suspend fun run() {
        ListingsFlow(
            SellerInfoFlow(createRoomFlow, presenter)
                .onEach(RoomOnEach(playerStore))
        )
            .catch(RoomCatch(presenter))
            .collect(RoomListingsCollector(presenter))
    }
}
