package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream strings that are not blank, e.g. drops "   ".
 */
class StartPresenting11FilterNotFlow(
    private val flow: Flow<String>
) : Flow<String> {
    /**
     * A new filtering collector wraps each given collector, so separate collections share no
     * state.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(StartPresenting11FilterNotCollector(collector))
    }
}
