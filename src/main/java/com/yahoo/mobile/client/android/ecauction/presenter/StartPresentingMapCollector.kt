package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.FlowCollector

/**
 * Updates the seller info of each room when the host is authorized, then passes it on.
 */
class StartPresentingMapCollector(
    private val collector: FlowCollector<ECLiveRoom>,
    private val presenter: AucLivePlayerForViewerPresenter<*>
) : FlowCollector<ECLiveRoom> {
    override suspend fun emit(value: ECLiveRoom) {
        // Authorization is checked for each room, so a change applies to the rooms that follow.
        val result = if (presenter.isHostAuthorized()) {
            presenter.getUpdateSellerInfoFunc(value)
        } else {
            value
        }
        // Exactly one room is emitted per input. Unauthorized rooms pass through unchanged.
        collector.emit(result)
    }
}
