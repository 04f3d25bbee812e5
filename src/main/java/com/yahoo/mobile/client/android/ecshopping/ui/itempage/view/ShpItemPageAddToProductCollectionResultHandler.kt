/*
 * Applies the outcome of a product-collection request to the page: it may reset the wish-list
 * button, then shows the message carried by the result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

internal class ShpItemPageAddToProductCollectionResultHandler(
    private val request: ShpItemPageAddToProductCollectionRequest,
    private val fragment: ShpItemPageFragment
) {
    fun handle(result: ShpItemPageAddToProductCollectionResult) {
        // Only a failed add resets the button to unliked; a failed removal leaves the button as it
        // is.
        if (request.isAdd && !result.isOK) {
            fragment.addToWishListButton.setLiked(false)
        }
        // A null message becomes empty text, so a toast is still shown with the result's style and
        // duration.
        val displayMessage = result.displayMessage ?: ""
        ShpViewUtils.showFujiToast(
            displayMessage,
            result.toastStyle,
            result.displayDuration,
            fragment.toastBottomMargin
        )
    }
}
