/*
 * Maps the confirm button's activated and pressed flags to Material 3 button colors drawn from the
 * Shp theme.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

object ShpConfirmButtonDefaults {
    @Composable
    fun buttonColors(activated: Boolean = true, pressed: Boolean = false): ButtonColors {
        // Example: activated and pressed gives the hover background, activated alone the active
        // one, and not activated gives the disabled background whatever pressed is.
        val containerColor = when {
            activated && pressed -> ShpTheme.colors.shpButtonBgHover
            activated && !pressed -> ShpTheme.colors.shpButtonBgActive
            else -> ShpTheme.colors.shpButtonBgDisabled
        }
        val contentColor = when (activated) {
            true -> ShpTheme.colors.shpTextFourth
            false -> ShpTheme.colors.shpTextTertiary
        }
        // The disabled pair repeats the not-activated colors, so an enabled but inactive button
        // looks the same as a disabled one.
        return ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = ShpTheme.colors.shpButtonBgDisabled,
            disabledContentColor = ShpTheme.colors.shpTextTertiary
        )
    }
}
