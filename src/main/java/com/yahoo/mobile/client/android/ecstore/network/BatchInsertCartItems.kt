/*
 * Holds a Gson JsonArray of batch products and passes it to ECStoreClient.batchInsertCartItems.
 */
package com.yahoo.mobile.client.android.ecstore.network

import com.google.gson.JsonArray

internal class BatchInsertCartItems(
    val batchProducts: JsonArray
) {
    suspend operator fun invoke() = ECStoreClient.batchInsertCartItems(batchProducts)
}
