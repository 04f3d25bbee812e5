/*
 * Renders SpecPriceAmountRow with a sample spec name, zero price and amount, and callbacks whose
 * built strings are thrown away.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable

object SpecPriceAmountRowPreview {
    @Composable
    operator fun invoke() {
        SpecPriceAmountRow(
            specName = "藍色",
            initPrice = 0,
            initAmount = 0,
            onPriceChanged = { "newPrice=$it" },
            onAmountChanged = { "newAmount=$it" },
        )
    }
}
