/*
 * Forwards every upstream value except -1, which is dropped without any downstream emission.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class PopularLivesNotMinusOneFilterCollector(private val collector: FlowCollector<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value != -1) {
            collector.emit(value)
        }
    }
}
