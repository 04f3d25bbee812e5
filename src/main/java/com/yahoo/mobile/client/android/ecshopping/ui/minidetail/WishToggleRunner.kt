/*
 * Toggles a product's wish state through the fragment and updates the like button to match the
 * outcome.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

internal class WishToggleRunner(
    private val button: MNCLikeButton,
    private val fragment: ShpMiniDetailFragment,
    private val productId: String,
) {
    suspend fun run() {
        when (val it = fragment.toggleWishProduct(productId)) {
            is ToggleWishProductResult.Success -> {
                // On success, the wish event is logged and the button shows the liked state
                // carried by the result.
                fragment.logAddToWishEvent(it.isLiked)
                button.setLiked(it.isLiked)
            }
            ToggleWishProductResult.Failure -> {
                // On failure, the button's current liked state is inverted.
                button.setLiked(if (button.isLiked()) {
                    false
                } else {
                    true
                })
            }
        }
    }
}
