/*
 * Renders a single replenish-notify button that is enabled only while view.isReplenishSpecSelected
 * is true, a value read at each recomposition through rememberUpdatedState. A click calls the
 * view's replenish-notify callback with the config's isCheckout flag by way of
 * ReplenishConfigClick.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpBottomSheetButtons

internal class ReplenishButtonsContent(
    private val view: ShpSpecChooserView,
    private val config: ShpSpecChooserConfig
) {
    @Composable
    operator fun invoke() {
        ShpBottomSheetButtons(
            showReplenishNotifyButton = true,
            enableReplenishNotify = rememberUpdatedState(view.isReplenishSpecSelected),
            onClickReplenishNotifyButton = ReplenishConfigClick(view, config)
        )
    }
}
