/*
 * Draws the confirm action as a Material 3 capsule button with the localized confirm label, and
 * hands the color choice to ShpConfirmButtonDefaults. It remembers its own interaction source,
 * reads the pressed state from it and passes that same source to Button, without which pressed
 * would never become true.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpConfirmButton(
    modifier: Modifier = Modifier,
    activated: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val contentPadding = PaddingValues(
        horizontal = 4.dp,
        vertical = 8.dp
    )
    val shape =
        RoundedCornerShape(
            dimensionResource(
                R.dimen.shp_fuji_button_corner_radius_capsule
            )
        )
    // The container color follows the pressed state
    val interactions = remember { MutableInteractionSource() }
    val pressed = interactions.collectIsPressedAsState()
    // Because pressed.value is read during composition, each press or release rebuilds the colors.
    // With activated=false the background stays disabled-looking, but clicks still reach onClick
    // while enabled is true.
    val colors: ButtonColors = ShpConfirmButtonDefaults.buttonColors(activated, pressed.value)
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(
            minHeight = dimensionResource(R.dimen.shp_product_bottom_bar_action_button_height)
        ),
        enabled = enabled,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding,
        interactionSource = interactions
    ) {
        BasicText(
            text = stringResource(id = R.string.shp_confirm_button),
            style = ShpTheme.typography.bodyBold
        )
    }
}
