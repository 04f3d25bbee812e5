/*
 * Forwards its cart id to ECStoreClient.getCartOrderItemsByCartId when invoked.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class GetCartOrderItemsByCartId(val cartId: String) {
    suspend operator fun invoke() = ECStoreClient.getCartOrderItemsByCartId(cartId)
}
