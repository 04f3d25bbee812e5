/*
 * Wraps a source flow so that each collection runs it through
 * PopularLivesFirstCompletelyVisibleCollector, turning every upstream tick into a position.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesFirstCompletelyVisibleFlow(
    private val source: Flow<Int>,
    private val fragment: AucPopularLivesFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(PopularLivesFirstCompletelyVisibleCollector(collector, fragment))
    }
}
