/*
 * Renders the best-selling section; a click acts only while the view model holds a product that
 * passes isValid.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecauction.composable.BestSellingSectionScreen
import com.yahoo.mobile.client.android.ecauction.datamanager.BestSellingManager
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker

@Composable
fun AucItemPageFragmentV2.BestSellingSectionContent() {
    BestSellingSectionScreen(
        viewModel = viewModel,
        onClick = {
            val product = viewModel.bestSellingProduct.value
            if (product != null && product.isValid()) {
                // Click logging uses the parent view model's listing id, not this view model's.
                bestSellingTracker.logItemBestSellingClick(parentViewModel.listingId, product, BestSellingManager.config)
                launchBestSellingProducts(product)
                // The promotion event is skipped when the listing, its seller or the seller's ecid
                // is null.
                viewModel.listingItem?.seller?.ecid?.let {
                    AucFirebaseTracker.logItemPagePromotionEvent(it)
                }
            }
        }
    )
}
