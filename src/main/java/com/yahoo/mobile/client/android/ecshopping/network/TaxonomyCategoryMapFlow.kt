/*
 * Adapts an untyped upstream flow into a flow of taxonomy category lists by routing upstream
 * values through TaxonomyCategoryMapCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaxonomyCategoryMapFlow(private val upstream: Flow<Any>) : Flow<List<ShpEgsTaxonomyCategory>> {
    /**
     * Each collect call subscribes to upstream again with a fresh wrapper, so separate collectors
     * never share mapping state.
     */
    override suspend fun collect(collector: FlowCollector<List<ShpEgsTaxonomyCategory>>) =
        upstream.collect(TaxonomyCategoryMapCollector(collector))
}
