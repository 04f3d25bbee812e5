/*
 * Draws ShpIncreaseQuantityButton once for each of the PickState values NONE, AT_LEAST_ONE and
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

private val shpIncreaseQuantityButtonLambda1: @Composable () -> Unit =  { 
    Column(modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {

        // Every call supplies pickState alone, so any visual difference among the three buttons
        // comes only from the state passed in.
        ShpIncreaseQuantityButton(pickState = PickState.NONE)
        ShpIncreaseQuantityButton(pickState = PickState.AT_LEAST_ONE)
        ShpIncreaseQuantityButton(pickState = PickState.MAX)
    }
}
