/*
 * Flow adapter that collects a Boolean upstream through StartPresentingPreviewCollector, so each
 * upstream value triggers one preview preparation whose result is emitted downstream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartPresentingPreviewFlow(
    private val upstream: Flow<Boolean>,
    private val store: LivePlayerStore,
    private val presenter: AucLivePlayerForHostPresenter
) : Flow<Boolean> {

    /**
     * Each collect call runs the upstream and the preparation again.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(StartPresentingPreviewCollector(collector, store, presenter))
    }
}
