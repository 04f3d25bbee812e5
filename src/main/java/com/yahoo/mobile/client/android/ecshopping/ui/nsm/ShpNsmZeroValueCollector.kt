package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector decorator that forwards only values equal to 0.
 */
class ShpNsmZeroValueCollector<T>(
    private val collector: FlowCollector<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Non-zero values are dropped; zero passes through unchanged.
        if (value == 0) {
            collector.emit(value)
        }
    }
}
