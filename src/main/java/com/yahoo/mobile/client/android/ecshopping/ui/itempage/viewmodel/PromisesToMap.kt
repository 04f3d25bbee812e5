/*
 * Converts product promises into ItemPagePromise values keyed by each promise's key, keeping input
 * order in a LinkedHashMap.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise

internal object PromisesToMap : (List<ProductPromises.ProductPromise>) -> LinkedHashMap<String, ItemPagePromise> {
    override fun invoke(promises: List<ProductPromises.ProductPromise>): LinkedHashMap<String, ItemPagePromise> {
        return promises.associateTo(
            LinkedHashMap(),
            transform =
            fun(promise: ProductPromises.ProductPromise): Pair<String, ItemPagePromise> {
                val itemPromise = ItemPagePromise.from(promise)
                // A null key becomes the empty string; with a duplicate key the later promise
                // replaces the value but keeps the first position.
                val filterKey = itemPromise.key ?: ""
                return filterKey to itemPromise
            }
        )
    }
}
