/*
 * Runs the add-to-cart call on the IO dispatcher, then calls onAddToCartSuccess for an OK result
 * or shows an error toast for a non-OK result or a thrown exception.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Performs add-to-cart API call and handles success/failure. */
internal suspend fun ShpNsmFragment.performAddToCart(
    shippingId: Int,
    addToCartRequest: ShpAddToCartRequest,
) {
    runCatching {
        withContext(Dispatchers.IO) {
            ShpShoppingClient.instance.addToCart(shippingId, addToCartRequest)
        }
    }.onSuccess { addToCartResult ->
        if (addToCartResult.isOk) {
            onAddToCartSuccess(shippingId)
        } else {
            // Passes the non-OK result to the toast, while the exception path below has no result
            // to pass.
            viewModel.addToCartFailUseCase.showErrorToast(addToCartResult)
        }
    }.onFailure {
        viewModel.addToCartFailUseCase.showErrorToast()
    }
}
