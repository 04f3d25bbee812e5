/*
 * Reduces several boolean flows to one flow that is true whenever any source's latest value is
 * true.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class AnyFlagFlow(private val flows: Array<Flow<Boolean>>): Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing is emitted until every source flow has emitted at least once.
        combine(*flows) { flags -> flags.any { it } }.collect(collector)
    }
}
