/*
 * Builds an add-to-cart request from the product and the optional spec-chooser result, then
 * forwards it to the view model's use case for direct checkout.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult

internal class ShpItemPageFragmentBuyNowCheckout(
    private val viewModel: ShpItemPageViewModel,
    private val product: ShpItemPageProduct,
    private val specChooserResult: ShpSpecChooserResult?
) {
    /**
     * Switches no dispatcher itself; ShpItemPageFragmentBuyNowAction runs it on Dispatchers.IO.
     */
    suspend fun checkout() = viewModel.itemPageUseCase.onCheckoutDirectlyClick(
        ShpItemPageAddToCartRequest(product, specChooserResult)
    )
}
