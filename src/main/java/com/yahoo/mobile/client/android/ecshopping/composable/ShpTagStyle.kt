/*
 * Bundles the three colors a tag is drawn with and offers theme-based presets that build one. Each
 * preset's arguments default to ShpTheme.colors entries, so a caller can override any single color
 * and keep the theme's values for the rest. In filled and filledSecondary the border matches the
 * background, so no outline shows, while outlined sets it to the text color.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * As a data class, two styles with the same three colors compare equal.
 */
data class ShpTagStyle(
    val backgroundColor: Color,
    val textColor: Color,
    val borderColor: Color
) {
    companion object {
        /**
         * Background and border both default to shpTagPrimary, with shpTextFourth text.
         */
        @Composable
        fun filled(
            backgroundColor: Color = ShpTheme.colors.shpTagPrimary,
            textColor: Color = ShpTheme.colors.shpTextFourth,
            borderColor: Color = ShpTheme.colors.shpTagPrimary
        ): ShpTagStyle {
            return ShpTagStyle(
                backgroundColor = backgroundColor,
                textColor = textColor,
                borderColor = borderColor
            )
        }

        /**
         * Reverses filled's use of shpTagPrimary, moving it from the background to the text.
         */
        @Composable
        fun filledSecondary(
            backgroundColor: Color = ShpTheme.colors.shpTagSecondaryBg,
            textColor: Color = ShpTheme.colors.shpTagPrimary,
            borderColor: Color = ShpTheme.colors.shpTagSecondaryBg
        ): ShpTagStyle {
            return ShpTagStyle(
                backgroundColor = backgroundColor,
                textColor = textColor,
                borderColor = borderColor
            )
        }

        /**
         * Border and text share shpTagPrimary over shpBackgroundLevel2, so the outline stays
         * visible against the background.
         */
        @Composable
        fun outlined(
            backgroundColor: Color = ShpTheme.colors.shpBackgroundLevel2,
            textColor: Color = ShpTheme.colors.shpTagPrimary,
            borderColor: Color = ShpTheme.colors.shpTagPrimary
        ): ShpTagStyle {
            return ShpTagStyle(
                backgroundColor = backgroundColor,
                textColor = textColor,
                borderColor = borderColor
            )
        }
    }
}
