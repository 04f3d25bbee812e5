/*
 * Reads the palette provided by the nearest MNCTheme, or the light palette when there is none, and
 * maps its primary-button entries onto Material3 button colors.
 */
package com.yahoo.mobile.client.android.monocle.compose.theme

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable

object MNCTheme {
    /**
     * Composable because it reads colors, so the result follows the enclosing theme.
     */
    @Composable
    internal fun buttonColors(): ButtonColors = ButtonDefaults.buttonColors(
        containerColor = colors.primaryButtonBgActive,
        contentColor = colors.primaryButtonTextActive,
        disabledContainerColor = colors.primaryButtonBgDisabled,
        disabledContentColor = colors.primaryButtonTextDisabled,
    )

    val colors: MNCColors
        @Composable
        get() = LocalMonocleColors.current
}
