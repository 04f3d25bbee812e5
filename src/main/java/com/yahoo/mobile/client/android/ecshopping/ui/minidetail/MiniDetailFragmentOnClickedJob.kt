/*
 * Suspends while the fragment toggles the head product's wish entry by its productId, and flips
 * the favorite button back when that toggle reports a failure.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel

internal class MiniDetailFragmentOnClickedJob(
    private val fragment: MiniDetailFragment,
    private val headProduct: MiniDetailProductUiModel,
    private val favoriteButton: CheckableImageButton,
) {

    suspend fun toggleFavorite() {
        // Any result other than Failure leaves the button as it is.
        if (fragment.toggleWishProduct(headProduct.productId) is ToggleWishProductResult.Failure) {
            // revert to current state
            favoriteButton.toggle()
        }
    }
}
