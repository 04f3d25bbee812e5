/*
 * Adapts a collector so that each incoming list of product promises becomes an insertion-ordered
 * map of item page promises keyed by promise key, and that map is forwarded downstream.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductPromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePromise
import kotlinx.coroutines.flow.FlowCollector

internal class LoadPromisesMapCollector(
    private val collector: FlowCollector<LinkedHashMap<String, ShpItemPagePromise?> >): FlowCollector<List<ShpProductPromises.ProductPromise?>>{
    override suspend fun emit(value: List<ShpProductPromises.ProductPromise?>) {
        val promises: LinkedHashMap<String, ShpItemPagePromise?> = LinkedHashMap()
        value.forEach { productPromise ->
            productPromise?.let{
                val promise = ShpItemPagePromise.from(it)
                promises.put(promise.key ?: "", promise)
            }
        }
        collector.emit(promises)
    }
}
