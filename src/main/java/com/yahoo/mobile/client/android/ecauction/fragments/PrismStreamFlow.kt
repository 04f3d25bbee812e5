/*
 * Flow wrapper that filters upstream positions through PrismStreamFilterCollector, so the
 * fragment's adapter is consulted per value.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PrismStreamFlow(
    private val flow: Flow<Int>,
    private val fragment: AucLandingPageFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(PrismStreamFilterCollector(collector, fragment))
    }
}
