/*
 * Flow wrapper that routes upstream scroll states through ScrollStateFilterCollector, so
 * downstream sees only idle states.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollStateFlow(
    private val flow: Flow<Int>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(ScrollStateFilterCollector(collector))
    }
}
