package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tasks.StoAddToCartRequest

/**
 * Adds the product to the cart with the selected city district and addons, then clears the
 * adding-to-cart flag whether or not the request succeeded.
 */
internal suspend fun StoItemPageFragment.addToCart(productDetails: ECProductDetails) {
    // Failures from building or launching the request are swallowed so the flag below is still
    // cleared.
    runCatching {
        StoAddToCartRequest.ByProductDetail(productDetails)
            .setCityDistrictCollection(viewModel.cityDistrictCollection.value)
            .setAddonIds(viewModel.addonProductIdSet.value)
            .setSource(StoAddToCartRequest.Source.ProductItemPage)
            .launchIn(this)
    }
    // Cleared after the request, even on failure, so the user can tap add to cart again.
    isAddingToCartJob = false
}
