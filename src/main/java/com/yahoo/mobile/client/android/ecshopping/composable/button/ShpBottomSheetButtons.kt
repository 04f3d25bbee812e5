/*
 * Renders a full-width bottom bar holding any mix of five action buttons, each turned on by its
 * own show flag and enabled by its own State. ShpBottomSheetButtons lays the chosen buttons out in
 * one row with equal widths. The private preview stacks several flag combinations in a column,
 * first with every button enabled and then with each one disabled, so all variants can be checked
 * side by side.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The 360dp preview width matches the widthDp in the annotation, so the equal-weight split below
 * can be judged at a typical phone width.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
private fun PreviewShpBottomSheetButtons() {
    ShpTheme {
        // The column uses the same level-2 background as each bar and separates the stacked bars
        // by the bottom-bar vertical padding dimension.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = ShpTheme.colors.shpBackgroundLevel2),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.shp_product_bottom_bar_vertical_padding)
            ),
        ) {
            Divider()
            // region Enable
            Row {
                Text(text = "enable")
            }
            // Showing all four product buttons at once shows how the width splits: four weighted
            // children with three 8dp gaps.
            ShpBottomSheetButtons(
                showAddToCartButton = true,
                showBuyNowButton = true,
                showReplenishNotifyButton = true,
                showNotifyMeWhenStartButton = true
            )
            // These two calls differ only in isTurnOnNotifyMeWhenStart, which is passed straight
            // to the notify button.
            ShpBottomSheetButtons(showNotifyMeWhenStartButton = true, isTurnOnNotifyMeWhenStart = true)
            ShpBottomSheetButtons(showNotifyMeWhenStartButton = true, isTurnOnNotifyMeWhenStart = false)
            ShpBottomSheetButtons(showConfirmButton = true)
            // endregion

            // region Disable
            Row {
                Text(text = "disabled")
            }
            // Disabling is done by passing a constant false State in place of the default true
            // one.
            ShpBottomSheetButtons(
                showAddToCartButton = true,
                showBuyNowButton = true,
                showReplenishNotifyButton = true,
                showNotifyMeWhenStartButton = true,
                enableBuyNow = rememberUpdatedState(false),
                enableAddToCart = rememberUpdatedState(false),
                enableNotifyMeWhenStart = rememberUpdatedState(false),
                enableReplenishNotify = rememberUpdatedState(false)
            )
            ShpBottomSheetButtons(
                showReplenishNotifyButton = true,
                enableReplenishNotify = rememberUpdatedState(false)
            )
            ShpBottomSheetButtons(
                showNotifyMeWhenStartButton = true,
                enableNotifyMeWhenStart = rememberUpdatedState(false),
                isTurnOnNotifyMeWhenStart = true
            )
            ShpBottomSheetButtons(
                showNotifyMeWhenStartButton = true,
                enableNotifyMeWhenStart = rememberUpdatedState(false),
                isTurnOnNotifyMeWhenStart = false
            )

            ShpBottomSheetButtons(
                showConfirmButton = true,
                enableConfirm = rememberUpdatedState(false)
            )
            // endregion
        }
    }
}

/**
 * The enable flags are State objects rather than Booleans, and their .value is read inside the
 * row. A caller that changes its state therefore recomposes this bar. Each default is a remembered
 * constant true, so an omitted flag leaves its button enabled.
 */
@Composable
fun ShpBottomSheetButtons(
    showBuyNowButton: Boolean = false,
    showAddToCartButton: Boolean = false,
    showReplenishNotifyButton: Boolean = false,
    showNotifyMeWhenStartButton: Boolean = false,
    showConfirmButton: Boolean = false,
    enableBuyNow: State<Boolean> = rememberUpdatedState(true),
    enableAddToCart: State<Boolean> = rememberUpdatedState(true),
    enableReplenishNotify: State<Boolean> = rememberUpdatedState(true),
    enableNotifyMeWhenStart: State<Boolean> = rememberUpdatedState(true),
    enableConfirm: State<Boolean> = rememberUpdatedState(true),
    isTurnOnNotifyMeWhenStart: Boolean = false,
    onClickBuyNowButton: () -> Unit = {},
    onClickAddToCartButton: () -> Unit = {},
    onClickReplenishNotifyButton: () -> Unit = {},
    onClickNotifyMeWhenStartButton: () -> Unit = {},
    onClickConfirmButton: () -> Unit = {}
) {
    // The row keeps its minimum footer height, background and horizontal padding even when every
    // show flag is false, so it can still take up space with no buttons in it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimensionResource(id = R.dimen.shp_footer_min_height))
            .background(color = ShpTheme.colors.shpBackgroundLevel2)
            .padding(
                horizontal = dimensionResource(id = R.dimen.shp_product_bottom_bar_horizontal_padding)
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Buttons appear in this fixed source order whatever order the arguments are passed in.
        // Each one gets weight(1f), so the visible buttons share the width left after padding and
        // 8dp gaps. For example, two buttons each take half of the width minus one 8dp gap.
        if (showBuyNowButton) {
            ShpBuyNowButton(
                modifier = Modifier.weight(1f),
                enabled = enableBuyNow.value,
                onClick = onClickBuyNowButton
            )
        }

        if (showAddToCartButton) {
            ShpAddToCartButton(
                modifier = Modifier.weight(1f),
                enabled = enableAddToCart.value,
                onClick = onClickAddToCartButton
            )
        }

        if (showConfirmButton) {
            ShpConfirmButton(
                modifier = Modifier.weight(1f),
                enabled = enableConfirm.value,
                onClick = onClickConfirmButton
            )
        }

        if (showReplenishNotifyButton) {
            ShpReplenishNotifyButton(
                modifier = Modifier.weight(1f),
                enabled = enableReplenishNotify.value,
                onClick = onClickReplenishNotifyButton
            )
        }

        // Only this button takes an extra argument beyond enabled and onClick, namely the
        // isTurnOnNotifyMeWhenStart flag.
        if (showNotifyMeWhenStartButton) {
            ShpNotifyMeWhenStartButton(
                modifier = Modifier.weight(1f),
                isTurnOnNotifyMeWhenStart = isTurnOnNotifyMeWhenStart,
                enabled = enableNotifyMeWhenStart.value,
                onClick = onClickNotifyMeWhenStartButton
            )
        }
    }
}
