/*
 * Collector that calls the presenter's pager initialization for each emitted room, ignoring the
 * room itself, so each emission repeats it.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.FlowCollector

internal class PagerInitCollector(private val presenter: AucLivePlayerForHostPresenter) : FlowCollector<ECLiveRoom> {
    override suspend fun emit(value: ECLiveRoom) {
        presenter.onInitializePager()
    }
}
