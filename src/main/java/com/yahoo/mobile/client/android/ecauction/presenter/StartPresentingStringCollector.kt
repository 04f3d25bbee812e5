/*
 * Handles each chat room name by initialising the presenter's live player, logging a host screen
 * view by player type, then setting up live messaging when the name is usable.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import kotlinx.coroutines.flow.FlowCollector

internal class StartPresentingStringCollector<T : LivePlayerForViewerView>(
    private val presenter: AucLivePlayerForViewerPresenter<T>,
    private val liveRoom: ECLiveRoom?
) : FlowCollector<String> {

    override suspend fun emit(it: String) {
        // With no view attached, the name is dropped and nothing is set up.
        if (presenter.view == null) return

        presenter.initializeLivePlayer()

        val host = liveRoom?.host

        // Screen logging needs both room and host; player types other than STREAM and REPLAY log
        // nothing.
        if (liveRoom != null && host != null) {
            val hostId = host.id
            val roomId = liveRoom.id
            when (presenter.playerType) {
                LiveMediaBrowserManager.PlayerType.STREAM -> {
                    presenter.tracker.logViewerScreen(hostId, roomId)
                }

                LiveMediaBrowserManager.PlayerType.REPLAY -> {
                    presenter.tracker.logReplayScreen(hostId, roomId)
                }

                else -> { }
            }
        }

        // An empty name, as produced when partner data is missing, skips messaging, as does an
        // UNSPECIFIED player type.
        if (presenter.playerType != LiveMediaBrowserManager.PlayerType.UNSPECIFIED && it.isNotEmpty()) {
            presenter.prepareLiveMessageManager()
            presenter.setLiveMessageManagerListener(presenter)
            presenter.initializeLiveMessageManager(it)
        }
    }
}
