/*
 * Pairs a button's enabled and pressed background colors.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

data class ShpButtonStateColorDefaults(
    val enabledColor: Color,
    val pressedColor: Color,
) {
    companion object {
        @Composable
        fun buttonStateColors(
            enabledColor: Color = ShpTheme.colors.shpButtonBgActive,
            pressedColor: Color = ShpTheme.colors.shpButtonBgHover,
        ) = ShpButtonStateColorDefaults(
            enabledColor = enabledColor,
            pressedColor = pressedColor,
        )
    }
}
