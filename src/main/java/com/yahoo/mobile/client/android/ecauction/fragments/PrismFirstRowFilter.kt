/*
 * Wraps an Int flow so that each upstream value goes through PrismFirstRowFilterCollector before
 * reaching the caller's collector.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrismFirstRowFilter(
    private val upstream: Flow<Int>,
    private val fragment: AucLandingPageFragment,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call wraps the caller's collector in a new filter collector.
        upstream.collect(PrismFirstRowFilterCollector(collector, fragment))
    }
}
