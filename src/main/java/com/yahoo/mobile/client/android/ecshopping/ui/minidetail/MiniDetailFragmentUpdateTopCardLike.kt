/*
 * Toggles a product's wish state for the top card like button and sets the button from the
 * outcome.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton

internal suspend fun MiniDetailFragment.updateTopCardLike(
    likeButton: MNCLikeButton,
    productId: String
) {
    // The when covers both result cases, so the button is always set; success also logs the liked
    // state before setting it.
    likeButton.setLiked(when (val result = toggleWishProduct(productId)) {
        is ToggleWishProductResult.Success -> {
            logAddToWishEvent(result.isLiked)
            result.isLiked
        }
        ToggleWishProductResult.Failure -> {
            // set an opposite like button state value when failed
            !likeButton.isLiked()
        }
    })
}
