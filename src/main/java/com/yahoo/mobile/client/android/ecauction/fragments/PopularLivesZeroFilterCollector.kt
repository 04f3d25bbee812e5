/*
 * Forwards only emissions equal to 0. Every other value, -1 included, is dropped without reaching
 * downstream.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.FlowCollector

class PopularLivesZeroFilterCollector(private val collector: FlowCollector<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value == 0) {
            collector.emit(value)
        }
    }
}
