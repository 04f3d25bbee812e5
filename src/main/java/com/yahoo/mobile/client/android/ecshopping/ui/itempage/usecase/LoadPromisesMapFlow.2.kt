package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises.ProductPromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each upstream list becomes a fresh map. The LinkedHashMap keeps the promises in upstream order.
 */
class LoadPromisesMapFlow(
    private val upstream: Flow<List<ProductPromise>>
) : Flow<LinkedHashMap<String, ShpItemPagePromise>> {

    override suspend fun collect(
        collector: FlowCollector<LinkedHashMap<String, ShpItemPagePromise>>
    ) {
        upstream.collect(
            collector = LoadPromisesMapCollector(
                collector = collector
            )
        )
    }
}
