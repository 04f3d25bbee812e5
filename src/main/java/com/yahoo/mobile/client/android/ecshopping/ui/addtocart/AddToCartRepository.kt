/*
 * Turns callback-based network calls from two client singletons into suspend functions for the
 * add-to-cart flow. Each method subscribes to a client call inside suspendCancellableCoroutine. It
 * resumes the coroutine with the delivered result, or throws the delivered error to the caller. It
 * disposes the subscription if the coroutine is cancelled. The methods share no state and may be
 * called in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no fields; every call looks up the client singleton through getInstance at the moment it
 * runs.
 */
class AddToCartRepository : IAddToCartRepository {
    /**
     * The cancellation hook is registered in doOnSubscribe, so the disposable exists before any
     * result arrives; cancelling the caller's coroutine then disposes the pending request instead
     * of leaving it running.
     */
    override suspend fun addShoppingProductToCart(
        productId: Int,
        request: AddToCartRequest
    ): AddToCartResult = suspendCancellableCoroutine { continuation ->
        ECShoppingClient.getInstance()
            .addToCartAndUpdateCartCounts(productId, request)
            .doOnSubscribe { disposable ->
                continuation.invokeOnCancellation { disposable.dispose() }
            }.subscribe(
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
    }

    /**
     * The string id is passed unchanged to getProductBundles; a failed request surfaces as the
     * thrown exception.
     */
    override suspend fun getShoppingProduct(productId: String): Product = suspendCancellableCoroutine { continuation ->
        ECShoppingClient.getInstance().getProductBundles(productId)
            .doOnSubscribe { disposable ->
                continuation.invokeOnCancellation { disposable.dispose() }
            }.subscribe(
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
    }

    /**
     * Same bridge as above, but reads from the store client instead of the shopping client.
     */
    override suspend fun getStoreProduct(productId: String): ESProductItem = suspendCancellableCoroutine { continuation ->
        ECStoreClient.getInstance().getProductItem(productId)
            .doOnSubscribe { disposable ->
                continuation.invokeOnCancellation { disposable.dispose() }
            }.subscribe(
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
    }

    /**
     * Unlike the shopping variant, this takes no separate product id, only the request object.
     */
    override suspend fun addStoreProductToCart(request: StoreAddToCartRequest): ESResult = suspendCancellableCoroutine { continuation ->
        ECStoreClient.getInstance().insertItemIntoCartAndUpdateCartCount(request)
            .doOnSubscribe { disposable ->
                continuation.invokeOnCancellation { disposable.dispose() }
            }.subscribe(
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
    }
}
