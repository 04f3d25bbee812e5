/*
 * Starts a purchase-now cart request carrying the view model's current city district and addon
 * selections; runCatching catches anything the request throws, so the flag reset below still runs.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tasks.StoAddToCartRequest

internal suspend fun StoItemPageFragment.buyNow(productDetails: ECProductDetails) {
    runCatching {
        StoAddToCartRequest.ByProductDetail(productDetails)
            .setBuyType(StoAddToCartRequest.BuyType.PurchaseNow)
            .setCityDistrictCollection(viewModel.cityDistrictCollection.value)
            .setAddonIds(viewModel.addonProductIdSet.value)
            .setSource(StoAddToCartRequest.Source.ProductItemPage)
            .launchIn(this)
    }
    isAddingToCartJob = false
}
