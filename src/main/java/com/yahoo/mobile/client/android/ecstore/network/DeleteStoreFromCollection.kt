/*
 * Holds a store id and forwards it to ECStoreClient.deleteStoreFromCollection when invoked.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class DeleteStoreFromCollection(
    val storeId: String
) {
    suspend operator fun invoke() = ECStoreClient.deleteStoreFromCollection(storeId)
}
