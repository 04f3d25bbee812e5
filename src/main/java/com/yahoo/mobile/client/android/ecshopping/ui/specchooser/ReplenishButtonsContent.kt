package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons

internal class ReplenishButtonsContent(
    private val view: ShpSpecChooserView,
    private val config: ShpSpecChooserConfig
) {
    @Composable
    operator fun invoke() {
        // Enabled by isReplenishSpecSelected rather than isProductSpecSelected, so it follows the
        // replenish selection instead.
        ShpBottomSheetButtons(
            enableReplenishNotify = true,
            isReplenishNotifyEnabled = view.isReplenishSpecSelected,
            onReplenishNotifyBtnClick = ReplenishConfigClick(view, config)
        )
    }
}
