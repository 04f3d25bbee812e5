/*
 * Collector that sets up the host preparation UI for each emitted room, skipping rooms that arrive
 * while the presenter has no view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.flow.FlowCollector

internal class RoomSetupCollector(private val presenter: AucLivePlayerForHostPresenter) : FlowCollector<ECLiveRoom> {
    override suspend fun emit(value: ECLiveRoom) {
        presenter.view?.let { view ->
            value.partnerProperties?.chatRoomName?.let {
                // A null or empty chat room name skips message manager setup; the share icon still
                // shows.
                if (it.isNotEmpty()) {
                    presenter.prepareLiveMessageManager()
                    with(presenter) {
                        // Here this is the presenter, registered as its own listener before
                        // initialization.
                        setLiveMessageManagerListener(this)
                        initializeLiveMessageManager(it)
                    }
                }
            }
            view.showShareIconForPreparationView()
            if (ECSuperEnvironment.buildType.isNotRelease() && !presenter.isReplay()) {
                view.initSocketDebugView()
            }
        }
    }
}
