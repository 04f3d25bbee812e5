/*
 * Collects the source room flow through a StartPresentingMapCollector, which passes each room on
 * with updated seller info when the presenter reports the host as authorized.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the source room flow through [StartPresentingMapCollector].
 */
class StartPresentingMapFlow(
    private val sourceFlow: Flow<ECLiveRoom>,
    private val presenter: AucLivePlayerForViewerPresenter<*>
) : Flow<ECLiveRoom> {
    override suspend fun collect(collector: FlowCollector<ECLiveRoom>) {
        sourceFlow.collect(StartPresentingMapCollector(collector, presenter))
    }
}
