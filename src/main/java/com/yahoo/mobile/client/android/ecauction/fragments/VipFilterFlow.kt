/*
 * Wraps an upstream flow so collectors get only the values VipFilterCollector accepts, checked
 * against the adapter as each value arrives.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VipFilterFlow(
    private val upstream: Flow<Int>,
    private val fragment: AucLandingPageFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(VipFilterCollector(collector, fragment))
    }
}
