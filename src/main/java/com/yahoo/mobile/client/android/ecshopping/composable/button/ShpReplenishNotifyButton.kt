/*
 * Draws the out-of-stock notify button as a Material3 Button whose container color is picked by
 * hand from activated and the press state, because the color set it builds has no pressed slot. A
 * remembered interaction source is given to the Button and also read back here, so pressing
 * recomposes this function with a new color.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * 缺貨的 Notify Me 按鈕
 *
 * @param activated 是否為啟用狀態，控制按鈕的背景色和文字顏色
 * @param enabled 是否啟用按鈕，禁用時使用 disabled 的背景色和文字顏色
 * @param onClick 按鈕點擊時的回調函數
 */
@Composable
fun ShpReplenishNotifyButton(
    modifier: Modifier = Modifier,
    activated: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Remembered so the same source, and its press state, survives recomposition.
    val buttonInteractionSource = remember { MutableInteractionSource() }
    val isButtonPressed by buttonInteractionSource.collectIsPressedAsState()

    // When enabled is false, Button uses the disabled colors whatever activated is. The bottom bar
    // button height is a minimum, not a fixed size.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(
            minHeight = dimensionResource(R.dimen.shp_product_bottom_bar_action_button_height)
        ),
        enabled = enabled,
        shape = RoundedCornerShape(dimensionResource(R.dimen.shp_fuji_button_corner_radius_capsule)),
        colors = ButtonDefaults.buttonColors(
            containerColor = when {
                // Press only matters while activated: an inactive button keeps the disabled fill
                // even when pressed.
                activated && isButtonPressed -> ShpTheme.colors.shpButtonBgHover
                activated && !isButtonPressed -> ShpTheme.colors.shpRemindButtonBgActive
                else -> ShpTheme.colors.shpButtonBgDisabled
            },
            contentColor = if (activated) {
                // Text color follows activated alone, not the press state.
                ShpTheme.colors.shpTextFourth
            } else {
                ShpTheme.colors.shpTextTertiary
            },
            disabledContainerColor = ShpTheme.colors.shpButtonBgDisabled,
            disabledContentColor = ShpTheme.colors.shpTextTertiary
        ),
        interactionSource = buttonInteractionSource
    ) {
    }
}
