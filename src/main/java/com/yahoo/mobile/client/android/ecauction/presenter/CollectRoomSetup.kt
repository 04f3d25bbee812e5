/*
 * Runs RoomSetupCollector on each room the shared flow emits, so chat and preparation-view setup
 * repeat per room, and suspends until cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.SharedFlow

internal suspend fun collectRoomSetup(
    createRoomFlow: SharedFlow<ECLiveRoom>,
    presenter: AucLivePlayerForHostPresenter
) {
    createRoomFlow
        .collect(RoomSetupCollector(presenter))
}
