/*
 * Reduces an AddStoreCartResult from a store insert to its ESResult.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.AddStoreCartResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult

internal object StoreCartResultMapper : (AddStoreCartResult) -> ESResult {

    override fun invoke(addResult: AddStoreCartResult): ESResult {

        // A null addStoreCart or response returns ESResult.NOT_FOUND. A non-null response with a
        // null result fails with a null-pointer exception.
        val response = addResult.addStoreCart?.response ?: return ESResult.NOT_FOUND
        return response.result!!
    }
}
