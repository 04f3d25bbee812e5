/*
 * Wraps a source flow so that each collection passes its values through
 * PopularLivesNotMinusOneFilterCollector, which drops -1.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesNotMinusOneFilterFlow(private val source: Flow<Int>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(PopularLivesNotMinusOneFilterCollector(collector))
    }
}
