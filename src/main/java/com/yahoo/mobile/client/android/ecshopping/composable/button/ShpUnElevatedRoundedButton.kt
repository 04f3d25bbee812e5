package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * Default UnElevated Rounded Button which have their background color change when clicked.
 * @param modifier
 * @param enabledColor to change default button color
 * @param enabled to enable disable the button
 * @param title to be shown in the button
 * @param onClick when button is clicked
 */
@Composable
fun ShpUnElevatedRoundedButton(
    title : String,
    modifier: Modifier = Modifier,
    enabledColor : Color = ShpTheme.colors.shpButtonBgActive,
    activated : Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Text size is fixed at 16sp and the pressed color is always shpButtonBgHover, so callers can
    // override only the enabled color. activated and enabled are passed through unchanged.
    ShpRoundedButton(
        title = title,
        modifier = modifier,
        textSize = 16.sp,
        shpButtonStateColor = ShpButtonStateColorDefaults(
            enabledColor = enabledColor,
            pressedColor = ShpTheme.colors.shpButtonBgHover,
        ),
        activated = activated,
        enabled = enabled,
        onClick = onClick,
    )
}

@Preview(showBackground = true, widthDp = 360)
@Composable
fun ShpUnElevatedRoundedButtonPreview() {
    // ShpTheme wraps the button because both its default and explicit colors are read from
    // ShpTheme.colors.
    ShpTheme {
        ShpUnElevatedRoundedButton(
            title = "Preview Test",
            modifier = Modifier.fillMaxWidth(),
            enabledColor = ShpTheme.colors.shpButtonBgActive,
            activated = true,
            enabled = true,
        )
    }
}

/**
 * Same as the preview above but with enabled = false while activated stays true.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
fun ShpUnElevatedRoundedButtonDisablePreview() {
    ShpTheme {
        ShpUnElevatedRoundedButton(
            title = "Preview Test, Disable UnElevated Button",
            modifier = Modifier.fillMaxWidth(),
            enabledColor = ShpTheme.colors.shpButtonBgActive,
            activated = true,
            enabled = false,
        )
    }
}
