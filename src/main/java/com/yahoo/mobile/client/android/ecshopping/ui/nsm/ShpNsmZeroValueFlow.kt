package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow decorator that forwards only values equal to 0.
 */
class ShpNsmZeroValueFlow(
    private val upstream: Flow<Int>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect wraps its own collector, so upstream is collected afresh every time.
        upstream.collect(ShpNsmZeroValueCollector<Int>(collector))
    }
}
