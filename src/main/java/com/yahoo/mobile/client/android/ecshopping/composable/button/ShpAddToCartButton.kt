/*
 * Draws an add-to-cart Material 3 button whose colors follow both the activated flag and the live
 * pressed state. The content slot is empty, so the button shows no label or icon of its own.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.core.R

@Composable
fun ShpAddToCartButton(
    modifier: Modifier = Modifier,
    disableLeftRoundedCorner: Boolean = false,
    activated: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Remembering this source keeps one instance across recompositions, and passing it to Button
    // below makes the collected pressed flag reflect touches on that button.
    val interactionSource = remember { MutableInteractionSource() }
    val isPress by interactionSource.collectIsPressedAsState()
    val contentPadding =
        PaddingValues(horizontal = 4.dp, vertical = 8.dp)
    // When true, only the right corners get the capsule radius and the left corners stay square.
    val shape = if (disableLeftRoundedCorner) {
        RoundedCornerShape(
            topStart = 0.dp, topEnd = dimensionResource(id = R.dimen.shp_fuji_button_corner_radius_capsule),
            bottomEnd = dimensionResource(id = R.dimen.shp_fuji_button_corner_radius_capsule), bottomStart = 0.dp
        )
    } else {
        RoundedCornerShape(size = dimensionResource(id = R.dimen.shp_fuji_button_corner_radius_capsule))
    }
    // Colors are recomputed on each recomposition, so a press immediately switches to the pressed
    // palette.
    val buttonColors =
        ShpConfirmButtonDefaults.buttonColors(activated = activated, pressed = isPress)
    // defaultMinSize applies the bar's button height only where incoming constraints set no
    // minimum.
    Button(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(
                minHeight = dimensionResource(id = R.dimen.shp_product_bottom_bar_action_button_height)
            ),
        enabled = enabled,
        shape = shape,
        colors = buttonColors,
        contentPadding = contentPadding,
        interactionSource = interactionSource
    ) {
    }
}
