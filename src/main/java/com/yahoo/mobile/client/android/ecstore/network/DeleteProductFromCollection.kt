/*
 * Holds one productIds string and forwards it to ECStoreClient.deleteProductFromCollection.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class DeleteProductFromCollection(
    val productIds: String
) {
    suspend operator fun invoke() = ECStoreClient.deleteProductFromCollection(productIds)
}
