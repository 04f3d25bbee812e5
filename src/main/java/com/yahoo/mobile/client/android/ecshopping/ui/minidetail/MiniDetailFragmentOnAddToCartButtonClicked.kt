/*
 * Handles an add-to-cart tap by loading the product, then adding it without checkout. It logs a
 * click event for the current head product afterward.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

private suspend fun MiniDetailFragment.handleAddToCartButtonClicked() {
    val product = addToCartViewModel.loadShoppingProduct(this.monocleProduct.id)
    // If a spec choice is needed, the chooser opens with checkout off; otherwise the product goes
    // straight to the cart with no spec result.
    if (shouldShowSpecChooserWhenCheckOut(product)) {
        showSpecChooser(product, false)
    } else {
        addShoppingProductToCart(product, specChooserResult = null, isCheckout = false)
    }
    // Tracking uses the head product rather than the loaded one, and is skipped when there is
    // none.
    this.viewModel.getCurrentHeadProduct()?.let {
        YI13NTracker.logEvent(
            "microinfo_addtocart_click",
            ECFlurryParams()
                .contentId(it.id)
                .contentName(it.title)
                .type(it.source)
        )
    }
}
