/*
 * Draws the buy-now action as a Material 3 capsule button with the localized buy-now label. The
 * container color tracks both the activated flag and the live pressed state. Enabled and activated
 * are independent: enabled=false makes Button ignore clicks and use its disabled colors, while
 * activated=false only greys the look and still forwards clicks.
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_watermelon_alt

@Composable
fun ShpBuyNowButton(
    modifier: Modifier = Modifier,
    disableRightRoundedCorner: Boolean = false,
    activated: Boolean = true,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val contentPadding = PaddingValues(
        horizontal = 4.dp,
        vertical = 8.dp
    )

    // Start and End follow layout direction, so with the flag set the square corners sit on the
    // right in left-to-right layouts and on the left in right-to-left ones.
    val shape = if (disableRightRoundedCorner) {
        RoundedCornerShape(
            topStart = dimensionResource(R.dimen.shp_fuji_button_corner_radius_capsule),
            topEnd = 0.dp,
            bottomEnd = 0.dp,
            bottomStart = dimensionResource(R.dimen.shp_fuji_button_corner_radius_capsule)
        )
    } else {
        RoundedCornerShape(dimensionResource(R.dimen.shp_fuji_button_corner_radius_capsule))
    }

    // The container color follows the pressed state
    val interactions = remember { MutableInteractionSource() }
    // This is true only while a press is in progress, and only if this same source is passed to
    // Button below. Reading .value here recomposes the button on each press and release.
    val pressed = interactions.collectIsPressedAsState()
    // Example: activated=true gives solo cup while held and watermelon alt otherwise;
    // activated=false gives the disabled background whatever the press state.
    val containerColor = when {
        activated && pressed.value -> ecsuper_fuji_solo_cup
        activated && !pressed.value -> ecsuper_fuji_watermelon_alt
        else -> ShpTheme.colors.shpButtonBgDisabled
    }

    val contentColor = when (activated) {
        true -> ShpTheme.colors.shpTextFourth
        false -> ShpTheme.colors.shpTextTertiary
    }

    // Button uses the disabled pair only when enabled is false, and it matches the not-activated
    // colors, so both cases look alike.
    val colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = ShpTheme.colors.shpButtonBgDisabled,
        disabledContentColor = ShpTheme.colors.shpTextTertiary
    )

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
            text = stringResource(id = R.string.shp_buy_now_button),
            style = ShpTheme.typography.bodyBold
        )
    }
}
