/*
 * Wraps a flow of promise lists as a flow of promise maps, so each list the upstream emits reaches
 * the collector as one map.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PromisesMapFlow(
    private val upstream: Flow<List<ShpProductPromises.ProductPromise>>
) : Flow<LinkedHashMap<String, ShpItemPagePromise>> {
    override suspend fun collect(collector: FlowCollector<LinkedHashMap<String, ShpItemPagePromise>>) {
        // Each collect call collects upstream anew, and upstream exceptions are not caught here.
        upstream.collect(PromisesMapCollector(collector))
    }
}
