package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

/**
 * Preview with zero prices; both callbacks only build a string and change no state.
 */
object SpecPriceAmountRowPreview {
    @Composable
    operator fun invoke() {
        SpecPriceAmountRow(
            specName = "藍色",
            priceDollar = 0,
            price = 0,
            onUpdateSpecNewPrice = { "newPrice=$it" },
            onUpdateSpecNewAmount = { "newAmount=$it" },
        )
    }
}
