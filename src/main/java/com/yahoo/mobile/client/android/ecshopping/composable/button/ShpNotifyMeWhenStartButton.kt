/*
 * Shows the notify button for a flash-sale product that has not started. It picks the title,
 * resting background and corner radius together from isTurnOnNotifyMeWhenStart and hands the rest
 * to ShpRoundedButton. For example, true gives the cancel title, the tertiary color and the large
 * radius, while false gives the notify title, the remind color and the capsule radius.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * 未開始的Flash sale商品的通知按鈕
 *
 * @param isTurnOnNotifyMeWhenStart 是否開啟了通知，控制按鈕的文字、背景色和圓角大小
 * @param onClick 按鈕被點擊時的回調
 */
@Composable
fun ShpNotifyMeWhenStartButton(
    modifier: Modifier = Modifier,
    isTurnOnNotifyMeWhenStart: Boolean = false,
    activated: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    ShpRoundedButton(
        title = if (isTurnOnNotifyMeWhenStart) {
            stringResource(id = R.string.shp_flash_sale_product_notify_cancel)
        } else {
            stringResource(id = R.string.shp_flash_sale_product_notify)
        },
        modifier = modifier,
        textSize = 18.sp,
        shpButtonStateColor = ShpButtonStateColorDefaults(
            enabledColor = if (isTurnOnNotifyMeWhenStart) {
                // The pressed color below is the same in both states, so only the resting fill
                // tells on and off apart.
                ShpTheme.colors.shpTextTertiary
            } else {
                ShpTheme.colors.shpRemindButtonBgActive
            },
            pressedColor = ShpTheme.colors.shpButtonBgHover
        ),
        activated = activated,
        enabled = enabled,
        cornerSize = if (isTurnOnNotifyMeWhenStart) {
            dimensionResource(R.dimen.shp_fuji_button_corner_radius_large)
        } else {
            dimensionResource(R.dimen.shp_fuji_button_corner_radius_capsule)
        },
        onClick = onClick
    )
}

@Preview(showBackground = true, widthDp = 360)
@Composable
fun ShpNotifyMeWhenStartButtonPreview() {
    ShpTheme {
        // No arguments are passed, so the preview shows the off state.
        ShpNotifyMeWhenStartButton()
    }
}
