/*
 * Shows ShpNotifyMeWhenStartButton twice in a column, once with isTurnOnNotifyMeWhenStart false
 * and once with it true.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private val shpNotifyMeWhenStartButtonLambda1: @Composable () -> Unit =  { 
    Column {
        // A single fillMaxWidth modifier is built once and shared by both buttons, so each spans
        // the column's full width.
        val modifier = Modifier.fillMaxWidth()

        // The loop iterates false then true, so the off state is drawn above the on state.
        for (value in booleanArrayOf(false, true)) {
            ShpNotifyMeWhenStartButton(
                modifier = modifier,
                isTurnOnNotifyMeWhenStart = value,
            )
        }
    }
}
