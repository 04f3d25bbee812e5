/*
 * Passes each Boolean from the readiness flow to the presenter's view as a count-down toggle, but
 * only while the live event manager reports state 4 and not state 8.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.FlowCollector

internal class CountDownToggler(
    private val playerStore: LivePlayerStore,
    private val presenter: AucLivePlayerForHostPresenter
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val liveEventManager = playerStore.liveEventManager
        // If the view is null, the value is dropped and never replayed. The state check is
        // repeated on every emission.
        presenter.view?.also {
            // Toggle only while the live event has state 4 but not yet state 8
            if (liveEventManager.hasState(4) &&
                !liveEventManager.hasState(8)
            ) {
                it.toggleCountDown(value)
            }
        }
    }
}
