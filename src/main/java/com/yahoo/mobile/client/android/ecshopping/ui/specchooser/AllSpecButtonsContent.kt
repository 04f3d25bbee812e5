package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons

internal class AllSpecButtonsContent(private val view: ShpSpecChooserView) {
    @Composable
    operator fun invoke() {
        // Both buttons stay enabled; a click without a selected product spec shows a toast.
        ShpBottomSheetButtons(
            showBuyNowButton = true,
            showAddToCartButton = true,
            onClickBuyNowButton = AllSpecTrueClick(view),
            onClickAddToCartButton = AllSpecFalseClick(view)
        )
    }
}
