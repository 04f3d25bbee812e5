/*
 * Toggles a product's wish state when its favorite button is clicked and restores the button if
 * the toggle fails.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton as CheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel

private suspend fun MiniDetailFragment.handleProductItemFavoriteClicked(
    uiModel: MiniDetailProductUiModel,
    favoriteButton: CheckableImageButton
) {
    val productId = uiModel.productId
    val toggledWishProductResult = toggleWishProduct(productId)
    // Only a failure touches the button, toggling it once more, while success leaves its state as
    // it is.
    if (toggledWishProductResult is ToggleWishProductResult.Failure) {
        favoriteButton.toggle()
    }
}
