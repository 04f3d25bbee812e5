package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons

internal class AllSpecButtonsContent(private val view: ShpSpecChooserView) {
    @Composable
    operator fun invoke() {
        // Both buttons stay enabled, but they are shown and styled as checkout only once a product
        // spec is selected.
        ShpBottomSheetButtons(
            enableCheckout = true,
            enableAddToCart = true,
            buttonActionVisible = view.isProductSpecSelected,
            isStyleCheckout = view.isProductSpecSelected,
            onCheckoutBtnClick = AllSpecTrueClick(view),
            onAddToCartBtnClick = AllSpecFalseClick(view)
        )
    }
}
