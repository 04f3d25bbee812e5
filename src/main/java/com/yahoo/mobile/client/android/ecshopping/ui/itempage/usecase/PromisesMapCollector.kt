/*
 * Maps each emitted list of product promises to an ordered map of item-page promises and emits
 * that map downstream.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import kotlinx.coroutines.flow.FlowCollector

class PromisesMapCollector(private val collector: FlowCollector<LinkedHashMap<String, ShpItemPagePromise>>) : FlowCollector<List<ShpProductPromises.ProductPromise>> {
    override suspend fun emit(value: List<ShpProductPromises.ProductPromise>) {
        // Promises keyed by their key; a missing key becomes ""
        collector.emit(value.associateTo(LinkedHashMap()) {
            val promise = ShpItemPagePromise.Companion.from(it)
            // On a duplicate key the later promise wins but keeps the first one's position; an
            // empty list emits an empty map.
            promise.key.orEmpty() to promise
        })
    }
}
