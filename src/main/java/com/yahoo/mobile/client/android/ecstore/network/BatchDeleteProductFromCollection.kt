/*
 * Holds product strings and hands them to ECStoreClient's batch delete call.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class BatchDeleteProductFromCollection(
    val products: List<String>
) {
    suspend operator fun invoke() = ECStoreClient.batchDeleteProductFromCollection(products)
}
