/*
 * Collects boolean signals and, on each one, has the presenter load chat history, then raw-data
 * history, then update the like count; the emitted value itself is not read.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView
import kotlinx.coroutines.flow.FlowCollector

internal class StartPresentingLikeCollector<T : LivePlayerForViewerView>(
    private val presenter: AucLivePlayerForViewerPresenter<T>
) : FlowCollector<Boolean> {

    override suspend fun emit(it: Boolean) {
        presenter.getHistoryChatMessages()
        presenter.getHistoryRawDataMessages()
        presenter.setLikeCount()
    }
}
