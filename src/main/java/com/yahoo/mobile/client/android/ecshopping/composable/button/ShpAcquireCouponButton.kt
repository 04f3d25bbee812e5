/*
 * Draws a fixed-size capsule button for claiming a coupon. It shows a filled button while
 * isChecked is false and an outlined button once it is true. Both branches share one interaction
 * source and one corner shape, and the press state collected from that source tints only the
 * filled button. The button keeps no claim state of its own: the caller passes isChecked and
 * isEnabled and must update them from onClick to move between branches. A preview shows one button
 * that toggles on click and one that is claimed and disabled.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpAcquireCouponButton(
    modifier: Modifier = Modifier,
    isChecked: Boolean = false,
    isEnabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // remember keeps the same source across recompositions, so the pressed state collected below
    // keeps following the button the user is actually touching.
    val interactionSource = remember { MutableInteractionSource() }
    // This is true only while a press is held. It turns the unclaimed button's container from the
    // active color to the hover color and reverts on release.
    val isPress by interactionSource.collectIsPressedAsState()

    // The radius comes from a dimension resource rather than a literal, so both branches get the
    // same capsule corners.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.shp_fuji_button_corner_radius_capsule))

    /**
     *領取優惠券
     */
    if (!isChecked) {
        // The 60 by 28 dp size is chained after the caller's modifier in both branches, so the two
        // states occupy the same footprint.
        Button(
            onClick = onClick,
            modifier = modifier.size(width = 60.dp, height = 28.dp),
            enabled = isEnabled,
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isPress) {
                    // Compose applies containerColor only while enabled; a disabled button uses
                    // disabledContainerColor, so press tinting never shows then.
                    ShpTheme.colors.shpButtonBgHover
                } else {
                    ShpTheme.colors.shpButtonBgActive
                },
                contentColor = ShpTheme.colors.shpTextFourth,
                disabledContainerColor = ShpTheme.colors.shpButtonBgDisabled,
                disabledContentColor = ShpTheme.colors.shpTextTertiary,
            ),
            contentPadding = PaddingValues(horizontal = 4.dp),
            interactionSource = interactionSource,
        ) {
            Text(
                text = if (isEnabled) {
                    // The label depends on isEnabled: an unclaimed button that is disabled shows
                    // the emptied text instead of the claim text.
                    stringResource(R.string.shp_acquirable)
                } else {
                    stringResource(R.string.shp_coupon_acquire_emptied)
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    } else {
        /**
         *領取後
         */
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.size(width = 60.dp, height = 28.dp),
            enabled = isEnabled,
            shape = shape,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = ShpTheme.colors.shpButtonBorderActive2,
                disabledContentColor = ShpTheme.colors.shpTextTertiary,
            ),
            border = BorderStroke(1.dp, ShpTheme.colors.shpButtonBorderActive2),
            contentPadding = PaddingValues(horizontal = 4.dp),
            interactionSource = interactionSource,
        ) {
            // This label ignores isEnabled. In this branch only the text color switches to the
            // tertiary color when disabled, and the border keeps the same color either way.
            Text(
                text = stringResource(R.string.shp_acquired),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun PreviewShpAcquireCouponButton() {
    // This local flag feeds isChecked and is flipped by onClick, so clicking the first preview
    // button swaps it between the filled and outlined branches.
    var isClick by remember { mutableStateOf(false) }
    ShpTheme {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                ShpAcquireCouponButton(
                    isChecked = isClick,
                    onClick = {
                        isClick = !isClick
                    },
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // No onClick is given, so the default empty lambda is used. Since the button is
                // also disabled, this shows the greyed outlined state.
                ShpAcquireCouponButton(
                    isChecked = true,
                    isEnabled = false,
                )
            }
        }
    }
}
