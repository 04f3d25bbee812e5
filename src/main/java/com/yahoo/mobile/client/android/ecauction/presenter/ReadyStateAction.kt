/*
 * Drives the host's count-down toggle from three flows. run combines the prepare flag, the created
 * room and the fragment-resume flag into one Boolean, drops consecutive repeats, absorbs errors,
 * and hands each change to CountDownToggler.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ReadyStateAction(
    private val prepareFlow: SharedFlow<Boolean>,
    private val createRoomFlow: SharedFlow<ECLiveRoom>,
    private val presenter: AucLivePlayerForHostPresenter,
    private val playerStore: LivePlayerStore
) {

    suspend fun run() {
        // combine emits nothing until every one of the three flows has produced a value. After
        // that it re-emits whenever any of them changes.
        val flow = combine(
            prepareFlow,
            createRoomFlow,
            presenter.isFragmentResumeFlow,
            RoomReadyCombiner()
        )
            .distinctUntilChanged()
            .catch(PrepareErrorHandler())
        // The two SharedFlows never complete, so collect suspends until cancellation or until an
        // upstream error is caught.
        flow.collect(CountDownToggler(playerStore, presenter))
    }
}
