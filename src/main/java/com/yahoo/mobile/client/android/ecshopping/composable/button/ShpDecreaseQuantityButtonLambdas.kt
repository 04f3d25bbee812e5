/*
 * Draws ShpDecreaseQuantityButton once for each of the PickState values NONE, AT_LEAST_ONE and
 * MAX. The buttons are stacked in a column with 16dp padding and 8dp spacing.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.composable.PickState

private val shpDecreaseQuantityButtonLambda1: @Composable () -> Unit =  { 
    Column(modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {

        // Each call passes only pickState, so the three buttons differ in nothing but that state.
        // Their state-dependent appearance can therefore be checked in one place.
        ShpDecreaseQuantityButton(pickState = PickState.NONE)
        ShpDecreaseQuantityButton(pickState = PickState.AT_LEAST_ONE)
        ShpDecreaseQuantityButton(pickState = PickState.MAX)
    }
}
