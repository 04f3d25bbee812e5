/*
 * Feeds each Boolean from the shared prepare flow to PrepareFlowCollector until the collecting
 * coroutine is cancelled.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.SharedFlow

internal suspend fun collectPrepareFlow(prepareFlow: SharedFlow<Boolean>, presenter: AucLivePlayerForHostPresenter) {
    prepareFlow
        .collect(PrepareFlowCollector(presenter))
}
