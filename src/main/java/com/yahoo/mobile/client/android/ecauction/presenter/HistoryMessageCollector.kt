/*
 * Collects history-page emissions: each emit loads the given chat and sticky lists into the
 * presenter's player store and sorts the chat by create date. It then rebuilds the presenter's
 * output from the stored messages that come before the current playback timestamp.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import kotlinx.coroutines.flow.FlowCollector

internal class HistoryMessageCollector<T : LivePlayerForViewerView>(
    private val presenter: AucLivePlayerForViewerPresenter<T>,
    private val historyChatMessage: List<LiveMessage>,
    private val historyStickyMessage: List<LiveMessage>
) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        presenter.playerStore.run {
            updateHistoryMessage(historyChatMessage)
            updateHistoryStickyMessage(historyStickyMessage)
            sortHistoryChatMessageByCreateDate()
            // The flag is true only for the REPLAY player type; every other type passes false.
            setAllHistoryDataFetched(presenter.playerType == LiveMediaBrowserManager.PlayerType.REPLAY)
        }

        val currentTimestamp = presenter.currentTimestampByPlayerType

        // Process message before position
        // Chat message
        val chatMessages = presenter.playerStore.getHistoryMessagesBefore(currentTimestamp, 100)
        // Sticky message
        val stickyMessages = presenter.playerStore.getHistoryStickyMessagesBefore(currentTimestamp)

        // Output is cleared first so each emit replaces what earlier emits produced, and chat is
        // processed before sticky.
        presenter.clearOutputMessages()
        presenter.processLiveMessages(chatMessages)
        presenter.processLiveMessages(stickyMessages)
    }
}
