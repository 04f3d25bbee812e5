/*
 * Forwards only the first flagship of each emitted list to the wrapped collector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship

import kotlinx.coroutines.flow.FlowCollector

internal class FirstFlagshipCollector(
    private val collector: FlowCollector<ShpFlagship>,
) : FlowCollector<List<ShpFlagship>> {
    override suspend fun emit(value: List<ShpFlagship>) {
        // first() throws NoSuchElementException on an empty list, and that exception escapes emit.
        collector.emit(value.first())
    }
}
