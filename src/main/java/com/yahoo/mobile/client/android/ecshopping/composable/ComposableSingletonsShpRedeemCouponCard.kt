/*
 * Holds a composable lambda that drives ShpRedeemCouponCard from state remembered across
 * recompositions.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

internal object `ComposableSingletons$ShpRedeemCouponCardKt` {

    internal val `lambda-1`: @Composable () -> Unit = {
        var currentInput by remember { mutableStateOf("Sample!") }
        val redeemStatus by remember { mutableStateOf<RedeemStatus>(RedeemStatus.ReadyForRedeem) }
        ShpRedeemCouponCard(
            currentInput,
            { currentInput = it },
            {},
            { true },
            redeemStatus
        )
    }
}
