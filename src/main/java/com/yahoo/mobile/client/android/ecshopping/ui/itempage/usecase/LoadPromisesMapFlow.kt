/*
 * Wraps an upstream flow of promise lists so that each list reaching a collector becomes one
 * promise map, with a new LoadPromisesMapCollector doing the conversion on every collect call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadPromisesMapFlow(private val upstream: Flow<List<ShpProductPromises.ProductPromise?>>): Flow<LinkedHashMap<String, ShpItemPagePromise?>> {
    override suspend fun collect(collector: FlowCollector<LinkedHashMap<String, ShpItemPagePromise?>>) {
        upstream.collect(LoadPromisesMapCollector(collector))
    }
}
