/*
 * Renders a single confirm button that is enabled only while view.isProductSpecSelected is true, a
 * value read at each recomposition and held through rememberUpdatedState. A click goes through
 * AllSpecConfigClick with the config's isCheckout flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons

internal class ConfigSpecButtonsContent(
    private val view: ShpSpecChooserView,
    private val config: ShpSpecChooserConfig
) {
    @Composable
    operator fun invoke() {
        ShpBottomSheetButtons(
            showConfirmButton = true,
            enableConfirm = rememberUpdatedState(view.isProductSpecSelected),
            onClickConfirmButton = AllSpecConfigClick(view, config)
        )
    }
}
