/*
 * Adds a product to the cart from the mini detail screen. It picks a delivery id, builds an
 * add-to-cart request, sends it through the fragment's add-to-cart view model, and passes the
 * result back to the fragment for handling. Any failure shows an error toast instead of
 * propagating.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.cancellation.CancellationException

internal class AddShoppingProductToCartRunner(
    private val specChooserResult: ShpSpecChooserResult?,
    private val product: ShpProduct,
    private val fragment: ShpMiniDetailFragment,
    private val isCheckout: Boolean,
) {
    /**
     * Any exception from building the request, the network call or the result handling ends in an
     * error toast and is not rethrown, except cancellation, which is rethrown.
     */
    suspend fun run() {
        try {
            // When a spec was chosen, the shipping id comes from that choice. Otherwise the
            // product's default shipping id is used.
            val deliveryId = if (specChooserResult != null) {
                specChooserResult.createShippingId()
            } else {
                product.getDefaultShippingId()
            }

            // A null product id becomes an empty string here, so building the request does not
            // fail on it.
            val request = ShpAddToCartRequest.fromProduct(
                product.id ?: "",
                specChooserResult
            )

            val result: ShpAddToCartResult = fragment.addToCartViewModel.addShoppingProductToCart(deliveryId, request)
            // isCheckout is handed on so the fragment can decide what follows a successful add.
            fragment.handleShoppingRequestResult(result, product, specChooserResult, isCheckout)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fragment.viewModel.addToCartFailUseCase.showErrorToast(
                bottomMargin = ToastBottomMargin.AboveSystemBar()
            )
            Log.getStackTraceString(e)
        }
    }
}
