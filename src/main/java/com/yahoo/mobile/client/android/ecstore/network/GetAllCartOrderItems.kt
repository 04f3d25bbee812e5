/*
 * Passes buyTime and shippingTime, in that order, to ECStoreClient.getAllCartOrderItems.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class GetAllCartOrderItems(
    val buyTime: String,
    val shippingTime: String
) {
    suspend operator fun invoke() = ECStoreClient.getAllCartOrderItems(buyTime, shippingTime)
}
