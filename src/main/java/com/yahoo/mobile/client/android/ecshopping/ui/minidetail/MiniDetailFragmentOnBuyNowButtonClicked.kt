/*
 * Handles a buy-now tap by loading the product, then adding it with checkout on. It logs a click
 * event for the current head product afterward.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

private suspend fun MiniDetailFragment.handleBuyNowButtonClicked() {
    val product = addToCartViewModel.loadShoppingProduct(this.monocleProduct.id)
    // If a spec choice is needed, the chooser opens with checkout on; otherwise the product goes
    // straight to the cart with no spec result.
    if (shouldShowSpecChooserWhenCheckOut(product)) {
        showSpecChooser(product, true)
    } else {
        addShoppingProductToCart(product, specChooserResult = null, isCheckout = true)
    }
    // Tracking uses the head product rather than the loaded one, and is skipped when there is
    // none.
    this.viewModel.getCurrentHeadProduct()?.let {
        YI13NTracker.logEvent(
            "microinfo_buynow_click",
            ECFlurryParams()
                .contentId(it.id)
                .contentName(it.title)
                .type(it.source)
        )
    }
}
