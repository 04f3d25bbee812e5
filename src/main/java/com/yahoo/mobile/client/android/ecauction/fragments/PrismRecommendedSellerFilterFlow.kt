/*
 * Wraps a flow of positions so collectors receive only prism-recommended-seller positions, checked
 * per value against the fragment's current adapter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrismRecommendedSellerFilterFlow(
    private val upstream: Flow<Int>,
    private val fragment: AucLandingPageFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(PrismRecommendedSellerFilterCollector(collector, fragment))
    }
}
