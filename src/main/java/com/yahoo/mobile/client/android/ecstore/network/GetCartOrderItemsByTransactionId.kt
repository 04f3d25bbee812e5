/*
 * Forwards its transaction id to ECStoreClient.getCartOrderItemsByTransactionId when invoked from
 * a coroutine.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class GetCartOrderItemsByTransactionId(val transactionId: String) {
    suspend operator fun invoke() = ECStoreClient.getCartOrderItemsByTransactionId(transactionId)
}
