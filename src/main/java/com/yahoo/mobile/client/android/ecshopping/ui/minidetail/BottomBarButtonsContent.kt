package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomBarButtons

internal class BottomBarButtonsContent(
    private val fragment: ShpMiniDetailFragment,
) {
    @Composable
    fun Content() {
        // Clicks go to the fragment's handlers. Add-to-cart is placed first and the cart count is
        // shown.
        ShpBottomBarButtons(
            showCartCount = true,
            isAddToCartButtonFirst = true,
            onClickBuyNowButton = fragment::onClickBuyNowButton,
            onClickAddToCartButton = fragment::onClickAddToCartButton,
        )
    }
}
