/*
 * Renders a coupon-code input: a text field with an action button, and below it an info bar. The
 * button label, field colors, text-field enabled state, message and side icon are all picked from
 * the given RedeemStatus. The caller owns both the text and the status. This composable only
 * reports edits and button clicks through its callbacks, so it must be recomposed with a new
 * status for anything to change. The preview wires those callbacks to local state to show status
 * moving back to ReadyForRedeem after an edit or a click.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpRedeemCouponEditText(
    text: String,
    onTextChanged: (String) -> Unit,
    onActionButtonClicked: () -> Unit,
    enableButtonInteraction: () -> Boolean,
    redeemStatus: RedeemStatus,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val actionButtonText =
            when (redeemStatus) {
                // Retry shows the same redeem label as ReadyForRedeem, so the button offers
                // another attempt; only Failed turns the button into a clear-text action.
                RedeemStatus.ReadyForRedeem, is RedeemStatus.Retry ->
                    stringResource(id = R.string.shp_coupon_redeem_action_redeem)
                RedeemStatus.Loading ->
                    stringResource(id = R.string.shp_coupon_redeem_action_loading_coupon)
                is RedeemStatus.Failed ->
                    stringResource(id = R.string.shp_coupon_redeem_action_clean_text)
            }

        // Error colors apply only in Failed; Retry keeps the default colors even though it carries
        // its own message.
        val buttonColors =
            if (redeemStatus is RedeemStatus.Failed)
                ShpEditTextWithButtonColors.errorColors()
            else
                ShpEditTextWithButtonColors.defaultColors()

        // The text field is disabled only while Loading, so the input cannot change mid-request;
        // whether the button reacts is decided separately by enableButtonInteraction.
        ShpEditTextWithButton(
            text = text,
            onTextChanged = onTextChanged,
            onActionButtonClicked = onActionButtonClicked,
            placeholderTitle = stringResource(id = R.string.shp_coupon_redeem_placeholder),
            buttonTitle = actionButtonText,
            enableButtonInteraction = enableButtonInteraction,
            modifier = Modifier.height(36.dp),
            enableTextField = redeemStatus != RedeemStatus.Loading,
            editTextColor = buttonColors
        )

        // Failed and Retry show the message carried by the status itself, while the two fixed
        // states use string resources.
        val infoMessage =
            when (redeemStatus) {
                RedeemStatus.ReadyForRedeem ->
                    stringResource(id = R.string.shp_coupon_redeem_ready_for_redeem)
                RedeemStatus.Loading ->
                    stringResource(id = R.string.shp_coupon_redeem_loading_for_coupon)
                is RedeemStatus.Failed ->
                    redeemStatus.errorMessage
                is RedeemStatus.Retry ->
                    redeemStatus.retryMessage
            }

        // Failed messages use the price text color; every other state uses the remind color.
        ShpInfoBar(
            title = infoMessage,
            textColor =
                if (redeemStatus is RedeemStatus.Failed)
                    ShpTheme.colors.shpTextPrice
                else
                    ShpTheme.colors.shpTextRemind,
            modifier = Modifier.padding(start = 4.dp, top = 4.dp),
            infoSideIcon = when(redeemStatus) {
                // Loading gets a loading icon and ReadyForRedeem an info icon, while Failed and
                // Retry fall to the else branch and show no icon.
                RedeemStatus.Loading -> InfoSideIcon.LOADING
                RedeemStatus.ReadyForRedeem -> InfoSideIcon.INFO
                else -> null
            }
        )
    }
}

@Composable
@Preview(
    name = "Coupon EditText",
    showBackground = true,
    group = "Light"
)
@Preview(
    name = "Coupon EditText",
    showBackground = true,
    group = "Night",
    uiMode = UI_MODE_NIGHT_YES,
    backgroundColor = 0xFF101518
)
/**
 * Rendered once per status supplied by the provider, under both the light and the night preview.
 */
fun ShpRedeemCouponEditTextPreview(
    @PreviewParameter(RedeemStatusPreviewParameterProvider::class) redeemStatus: RedeemStatus
) {
    ShpTheme {
        var currentInput by remember { mutableStateOf("Example!") }
        // Seeded from the preview parameter, but held locally so the callbacks below can change
        // it.
        var status by remember { mutableStateOf(redeemStatus) }
        ShpRedeemCouponEditText(
            text = currentInput,
            onTextChanged = {
                if (status is RedeemStatus.Failed || status is RedeemStatus.Retry) {
                    // Any edit after Failed or Retry returns to ReadyForRedeem; for example,
                    // typing one character in Failed restores the redeem label and the default
                    // colors.
                    status = RedeemStatus.ReadyForRedeem
                }
                currentInput = it
            },
            onActionButtonClicked = {
                if (status is RedeemStatus.Failed) {
                    // In Failed the button is the clear-text action, so the input is emptied
                    // before the status resets.
                    currentInput = ""
                }
                status = RedeemStatus.ReadyForRedeem
            },
            redeemStatus = status,
            enableButtonInteraction = remember(redeemStatus) { { redeemStatus != RedeemStatus.Loading } },
            modifier = Modifier
        )
    }
}
