/*
 * A flow of Int that re-emits only the zeros from its upstream, by wrapping each downstream
 * collector in ZeroFilterCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ZeroFilterFlow(private val upstream: Flow<Int>): Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect starts a new collection of the upstream; for example, an upstream of 3, 0,
        // 5, 0 yields 0, 0.
        upstream.collect(ZeroFilterCollector(collector))
    }
}
