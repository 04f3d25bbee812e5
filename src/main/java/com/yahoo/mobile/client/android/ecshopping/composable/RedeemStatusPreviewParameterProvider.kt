/*
 * Gives Compose previews one sample of each of the four redeem states.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class RedeemStatusPreviewParameterProvider : PreviewParameterProvider<RedeemStatus> {
    /**
     * Failed and Retry get placeholder text so their message rendering shows in previews.
     */
    override val values: Sequence<RedeemStatus> = sequenceOf(
        RedeemStatus.ReadyForRedeem, RedeemStatus.Loading, RedeemStatus.Failed("Sample Failed Text"), RedeemStatus.Retry("Sample Retry Text")
    )
}
