package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the upstream strings that are not blank, e.g. drops "   ".
 */
class StartPresenting10FilterNotFlow(
    private val flow: Flow<String>
) : Flow<String> {
    /**
     * Each collect call wraps the given collector anew, so every collector gets its own filtering
     * and nothing is shared.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(StartPresenting10FilterNotCollector(collector))
    }
}
