/*
 * Wraps an upstream flow so each collector sees only the values FlashSalesFilterCollector accepts.
 * Each collect call builds a new filter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlashSalesFilterFlow(
    private val upstream: Flow<Int>,
    private val fragment: AucLandingPageFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(FlashSalesFilterCollector(collector, fragment))
    }
}
