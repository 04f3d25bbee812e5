package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises.ProductPromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import kotlinx.coroutines.flow.FlowCollector

class LoadPromisesMapCollector(
    private val collector: FlowCollector<LinkedHashMap<String, ShpItemPagePromise>>
) : FlowCollector<List<ProductPromise>> {

    override suspend fun emit(value: List<ProductPromise>) {
        val promises = LinkedHashMap<String, ShpItemPagePromise>()
        value.forEach { raw: ProductPromise ->
            val promise: ShpItemPagePromise = ShpItemPagePromise.from(raw)
            // A null key is stored under the empty string. A later promise with the same key
            // replaces the earlier one but keeps its position.
            promises[promise.key ?: ""] = promise
        }
        collector.emit(promises)
    }
}
