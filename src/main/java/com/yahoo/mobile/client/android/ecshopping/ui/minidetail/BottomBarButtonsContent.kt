package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomBarButtons

internal class BottomBarButtonsContent(
    private val fragment: ShpMiniDetailFragment,
) {
    @Composable
    fun Content() {
        // Clicks go to the fragment's handlers; both the buy-now and the add-to-cart buttons are
        // shown.
        ShpBottomBarButtons(
            showBuyNowButton = true,
            showAddToCartButton = true,
            onClickBuyNowButton = fragment::onClickBuyNowButton,
            onClickAddToCartButton = fragment::onClickAddToCartButton,
        )
    }
}

/**
 * The action buttons of the mini detail's bottom bar.
 */
@Composable
internal fun initBottomBarButtonsContent(fragment: ShpMiniDetailFragment) {
    BottomBarButtonsContent(fragment).Content()
}
