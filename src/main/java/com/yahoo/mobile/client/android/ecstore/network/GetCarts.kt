/*
 * Takes no input, and invoking it from a coroutine calls ECStoreClient.getCarts.
 */
package com.yahoo.mobile.client.android.ecstore.network

internal class GetCarts {
    suspend operator fun invoke() = ECStoreClient.getCarts()
}
