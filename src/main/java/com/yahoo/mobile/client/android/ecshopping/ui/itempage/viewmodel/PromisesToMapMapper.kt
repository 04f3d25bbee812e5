/*
 * Builds an insertion-ordered map of item page promises keyed by each promise's key. Null promises
 * are skipped.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductPromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise

internal object PromisesToMapMapper : (List<ProductPromises.ProductPromise>) -> LinkedHashMap<String, ItemPagePromise> {

    override fun invoke(promises: List<ProductPromises.ProductPromise>): LinkedHashMap<String, ItemPagePromise> =
        linkedMapOf<String, ItemPagePromise>().apply {
            promises.forEach {
                it?.run {
                    ItemPagePromise.from(it).let {
                        // A null key is stored as an empty string. A repeated key replaces the
                        // earlier value, but the LinkedHashMap keeps that key's first insertion
                        // position.
                        put(it.key.orEmpty(), it)
                    }
                }
            }
        }
}
