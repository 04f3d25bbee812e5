/*
 * Turns a flow of flagship lists into a flow of single flagships by collecting upstream through
 * FirstFlagshipCollector. An empty list fails the collection.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirstFlagshipFlow(
    private val upstream: Flow<List<ShpFlagship>>,
) : Flow<ShpFlagship> {
    override suspend fun collect(collector: FlowCollector<ShpFlagship>) {
        upstream.collect(FirstFlagshipCollector(collector))
    }
}
