package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons

internal class ConfigSpecButtonsContent(
    private val view: ShpSpecChooserView,
    private val config: ShpSpecChooserConfig
) {
    @Composable
    operator fun invoke() {
        // A single config button, enabled only once a product spec is selected; its click uses
        // config.isCheckout.
        ShpBottomSheetButtons(
            enableConfig = true,
            isConfigEnabled = view.isProductSpecSelected,
            onConfigBtnClick = AllSpecConfigClick(view, config)
        )
    }
}
