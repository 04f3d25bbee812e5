/*
 * Wraps a flow of positions so each collector sees only favorite-seller positions, filtered
 * through FavoriteSellerFilterCollector.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteSellerFilterFlow(
    private val upstream: Flow<Int>,
    private val fragment: AucLandingPageFragment
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect call starts a new upstream collection.
        upstream.collect(FavoriteSellerFilterCollector(collector, fragment))
    }
}
