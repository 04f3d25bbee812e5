/*
 * Toggles the wish state of a theme's head product through the fragment. When the toggle fails, it
 * flips the favorite button back.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailProductUiModel

internal class ThemeFavoriteToggleRunner(
    private val fragment: ShpMiniDetailFragment,
    private val headProduct: MiniDetailProductUiModel,
    private val favoriteButton: ShpCheckableImageButton,
) {

    suspend fun run() {
        when (fragment.toggleWishProduct(headProduct.productId)) {
            // Toggling again reverses the button's checked state after a failed request. A success
            // result leaves the button untouched.
            ToggleWishProductResult.Failure -> {
                favoriteButton.toggle()
            }
            is ToggleWishProductResult.Success -> {}
        }
    }
}
