/*
 * Folds several boolean flows into one reporting whether any source's latest value is true.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class AnyTrueFlow(private val flows: Array<Flow<Boolean>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing is emitted until every source has emitted at least once.
        combine(*flows) {
            it.any { result -> result == true }
        }.collect(collector)
    }
}
