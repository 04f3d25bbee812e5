/*
 * Draws a bold, single-line Material 3 button with rounded corners whose fill follows press state.
 * The `activated` flag picks between the caller's colour set and theme greys. It is separate from
 * `enabled`, which decides whether clicks go through. The pressed state comes from an interaction
 * source that this function shares with the button.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import android.content.res.Configuration
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpRoundedButton(
    title: String,
    modifier: Modifier = Modifier,
    textSize: TextUnit = 18.sp,
    shpButtonStateColor: ShpButtonStateColorDefaults = ShpButtonStateColorDefaults.buttonStateColors(),
    activated: Boolean = true,
    enabled: Boolean = true,
    cornerSize: Dp = dimensionResource(id = R.dimen.shp_fuji_button_corner_radius_capsule),
    onClick: () -> Unit = {}
) {
    // The same source is handed to Button below, so the pressed state collected here tracks
    // touches on that button; remember keeps it across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isPress = interactionSource.collectIsPressedAsState()
    val roundShapeCornerSize = RoundedCornerShape(cornerSize)

    // Example: activated=true and pressed gives pressedColor, activated=true and not pressed gives
    // enabledColor, and activated=false gives the disabled grey even while pressed.
    val containerColor = when {
        activated && isPress.value -> shpButtonStateColor.pressedColor
        activated -> shpButtonStateColor.enabledColor
        else -> ShpTheme.colors.shpButtonBgDisabled
    }

    // Text colour depends only on `activated`, so pressing changes the fill but never the label
    // colour.
    val contentColor = when {
        activated -> ShpTheme.colors.shpTextFourth
        else -> ShpTheme.colors.shpTextTertiary
    }
    // When enabled=false, Material uses the disabled pair and ignores the colours above; with
    // activated=false and enabled=true the button looks disabled but still calls onClick.
    val colors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = ShpTheme.colors.shpButtonBgDisabled,
        disabledContentColor = ShpTheme.colors.shpTextTertiary
    )

    // defaultMinSize only takes effect when the incoming constraints set no minimum height.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = dimensionResource(id = R.dimen.shp_product_bottom_bar_action_button_height)),
        enabled = enabled,
        shape = roundShapeCornerSize,
        colors = colors,
        interactionSource = interactionSource,
        content = {
            Text(
                text = title,
                fontSize = textSize,
                fontWeight = FontWeight.W700,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    )
}

/**
 * Renders at 360dp wide in light mode and in night mode on a dark background.
 */
@Preview(showBackground = true, widthDp = 360)
@Preview(showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES, backgroundColor = 0xFF101518, widthDp = 360, name = "in Dark")
@Composable
fun ShpRoundedButtonPreview() {
    ShpTheme {

    }
}
