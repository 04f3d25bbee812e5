package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps upstream post events to their product names and emits only the names that are not null.
 */
class StartPresenting10MapNotNullFlow(
    private val flow: Flow<Any?>
) : Flow<String> {
    /**
     * The upstream is typed Any?, so it must carry only PostTypeEvent values or collection fails.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(StartPresenting10MapNotNullCollector(collector))
    }
}
