/*
 * Wraps a source flow so that each collection runs it through PopularLivesWifiFilterCollector,
 * which gates values on Wi-Fi connectivity.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PopularLivesWifiFilterFlow(private val source: Flow<Int>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(PopularLivesWifiFilterCollector(collector))
    }
}
