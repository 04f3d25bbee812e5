/*
 * Adds a shopping product to the cart from the mini detail screen. The shipping id and request
 * body come from the optional spec chooser result, the view model sends them, and the outcome goes
 * to the result handler.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.share.logging.Log

internal suspend fun MiniDetailFragment.sendShoppingProductToCart(
    specChooserResult: SpecChooserResult?,
    product: Product,
    isCheckout: Boolean
) {
    try {
        // A null spec result, or a null id created from it, falls back to the product's default
        // shipping id.
        val shippingId = specChooserResult?.createShippingId() ?: product.defaultShippingId
        val requestData = AddToCartRequest.fromProduct(product.id, specChooserResult)
        val result = addToCartViewModel.addShoppingProductToCart(shippingId, requestData)
        handleShoppingRequestResult(
            result,
            product,
            specChooserResult,
            isCheckout
        )
    } catch (exception: Exception) {
        // Any exception from building, sending or handling the request ends here, so every failure
        // shows the same toast.
        showNetworkErrorToast()
        Log.getStackTraceString(exception)
    }
}
