/*
 * Bundles the eight colors for a text input with an attached button, covering both its enabled and
 * disabled button states. defaultColors reads each value from ShpTheme.colors, and errorColors
 * starts from that set and overrides five entries. Both must be called from composable code
 * because they read ShpTheme.colors.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

data class ShpEditTextWithButtonColors(
    val backgroundColor: Color,
    val inputTextColor: Color,
    val borderColor: Color,
    val placeholderColor: Color,
    val buttonBackgroundColor: Color,
    val buttonTextColor: Color,
    val disabledButtonBackgroundColor: Color,
    val disabledButtonTextColor: Color
) {
    companion object {
        @Composable
        fun defaultColors(): ShpEditTextWithButtonColors {
            return ShpEditTextWithButtonColors(
                backgroundColor = ShpTheme.colors.shpBackgroundLevel4,
                inputTextColor = ShpTheme.colors.shpTextPrimary,
                borderColor = ShpTheme.colors.shpIconTertiary,
                placeholderColor = ShpTheme.colors.shpTextSecondary,
                buttonBackgroundColor = ShpTheme.colors.shpButtonBgActive,
                buttonTextColor = ShpTheme.colors.shpTextFourth,
                disabledButtonBackgroundColor = ShpTheme.colors.shpButtonBgDisabled,
                disabledButtonTextColor = ShpTheme.colors.shpTextTertiary
            )
        }

        @Composable
        fun errorColors(): ShpEditTextWithButtonColors {
            // copy keeps placeholderColor and the two disabled-button colors from the default set.
            // Background and border share one color here, and the button background matches the
            // input text color.
            return defaultColors().copy(
                backgroundColor = ShpTheme.colors.shpTagSecondaryBg,
                inputTextColor = ShpTheme.colors.shpTextPrice,
                borderColor = ShpTheme.colors.shpTagSecondaryBg,
                buttonBackgroundColor = ShpTheme.colors.shpTextPrice,
                buttonTextColor = ShpTheme.colors.shpTextFourth
            )
        }
    }
}
