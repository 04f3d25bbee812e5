/*
 * Exposes a flow of flagship responses as a flow of plain flagship lists. Upstream is collected
 * through FlagshipsCollector, so each response yields one list, which is empty when the response
 * had none.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagshipList

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FlagshipsFlow(
    private val upstream: Flow<ShpFlagshipList>,
) : Flow<List<ShpFlagship>> {
    override suspend fun collect(collector: FlowCollector<List<ShpFlagship>>) {
        upstream.collect(FlagshipsCollector(collector))
    }
}
