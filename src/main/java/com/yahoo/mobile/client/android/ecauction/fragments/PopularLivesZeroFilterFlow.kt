/*
 * Wraps a source flow so that each collection runs it through PopularLivesZeroFilterCollector,
 * which lets only zeros through.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesZeroFilterFlow(private val source: Flow<Int>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(PopularLivesZeroFilterCollector(collector))
    }
}
