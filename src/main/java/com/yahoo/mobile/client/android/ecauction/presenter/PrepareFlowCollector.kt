/*
 * Collector that tells the view the live stream is ready on each true value; false values, and
 * values arriving with no view, are ignored.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

internal class PrepareFlowCollector(private val presenter: AucLivePlayerForHostPresenter) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            presenter.view?.onLiveStreamReady()
        }
    }
}
