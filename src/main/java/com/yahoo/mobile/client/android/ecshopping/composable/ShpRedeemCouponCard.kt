/*
 * Wraps a coupon redeem input in a rounded, elevated card and gives it a themed preview. The card
 * holds no state of its own. The caller owns the text and status, and passes them unchanged to
 * ShpRedeemCouponEditText along with the three callbacks. Edits and clicks return to the caller
 * through onTextChanged and onActionButtonClicked. The preview shows this pattern by keeping the
 * text in remembered state and writing it back from the callbacks.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The displayed text changes only if the caller updates what it passes as text in response to
 * onTextChanged.
 */
@Composable
fun ShpRedeemCouponCard(
    text: String,
    onTextChanged: (String) -> Unit,
    onActionButtonClicked: () -> Unit,
    enableButtonInteraction: () -> Boolean,
    redeemStatus: RedeemStatus,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 14.dp,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Padding sits on the card inside the Box, so with the default 14.dp the card is 28.dp
        // narrower than the width the caller's modifier gives the Box.
        Card(
            modifier = Modifier.padding(horizontal = horizontalPadding),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = ShpTheme.colors.shpBackgroundLevel4,
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 4.dp,
            ),
        ) {
            // enableButtonInteraction is forwarded as an unevaluated lambda, not as a Boolean.
            ShpRedeemCouponEditText(
                text = text,
                onTextChanged = onTextChanged,
                onActionButtonClicked = onActionButtonClicked,
                enableButtonInteraction = enableButtonInteraction,
                redeemStatus = redeemStatus,
                modifier = Modifier.padding(12.dp),
            )
        }
    }
}

@Preview(
    name = "Light",
    showBackground = true,
)
/**
 * Renders the same card a second time under the night UI mode, with a fixed background colour.
 */
@Preview(
    name = "Dark",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518L,
)
@Composable
fun ShpRedeemCouponCardPreview() {
    ShpTheme {
        var text by remember {
            mutableStateOf("")
        }
        // The action clears the text, and the status is a Failed value with a message.
        ShpRedeemCouponCard(
            text = text,
            onTextChanged = { text = it },
            onActionButtonClicked = { text = "" },
            enableButtonInteraction = { false },
            redeemStatus = RedeemStatus.Failed("Coupon code not found"),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
