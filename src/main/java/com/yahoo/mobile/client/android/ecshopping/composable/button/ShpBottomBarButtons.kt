/*
 * Draws a full-width row of up to four optional action buttons. Each button appears only when its
 * flag is true, and each takes an equal weighted share of the width. The buy-now and add-to-cart
 * buttons read each other's flags to decide their inner corner rounding. Click lambdas pass
 * straight through to the buttons. With all defaults, the row has no children.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpBottomBarButtons(
    showBuyNowButton: Boolean = false,
    showAddToCartButton: Boolean = false,
    showReplenishNotifyButton: Boolean = false,
    showNotifyMeWhenStartButton: Boolean = false,
    isTurnOnNotifyMeWhenStart: Boolean = false,
    onClickBuyNowButton: () -> Unit = { /* Do nothing */ },
    onClickAddToCartButton: () -> Unit = { /* Do nothing */ },
    onClickReplenishNotifyButton: () -> Unit = { /* Do nothing */ },
    onClickNotifyMeWhenStartButton: () -> Unit = { /* Do nothing */ },
) {
    // Row children with weight(1f) split the width evenly. For example, at the preview's 360dp,
    // two visible buttons get 180dp each and three get 120dp each.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (showBuyNowButton) {
            // When add-to-cart is also shown, the right corners are squared so the two buttons
            // meet edge to edge without a rounded gap.
            ShpBuyNowButton(
                modifier = Modifier.weight(1f),
                disableRightRoundedCorner = showAddToCartButton,
                onClick = onClickBuyNowButton,
            )
        }
        if (showAddToCartButton) {
            ShpAddToCartButton(
                modifier = Modifier.weight(1f),
                disableLeftRoundedCorner = showBuyNowButton,
                onClick = onClickAddToCartButton,
            )
        }
        if (showReplenishNotifyButton) {
            ShpReplenishNotifyButton(
                modifier = Modifier.weight(1f),
                onClick = onClickReplenishNotifyButton,
            )
        }
        if (showNotifyMeWhenStartButton) {
            ShpNotifyMeWhenStartButton(
                modifier = Modifier.weight(1f),
                isTurnOnNotifyMeWhenStart = isTurnOnNotifyMeWhenStart,
                onClick = onClickNotifyMeWhenStartButton,
            )
        }
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun PreviewShpBottomBarButtons() {
    ShpTheme {
        // Every flag defaults to false, so this preview shows an empty row.
        ShpBottomBarButtons()
    }
}
