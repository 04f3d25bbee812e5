/*
 * Holds two lambdas that render ShpUnElevatedRoundedButton with the same fixed title, one enabled
 * and one disabled.
 */
package com.yahoo.mobile.client.android.ecshopping.composable.button

import androidx.compose.runtime.Composable

private val shpUnElevatedRoundedButtonLambda1: @Composable () -> Unit =  { 
    ShpUnElevatedRoundedButton(
        title = "前往秒殺時時樂",
        enabled = true
    )
}

/**
 * This matches the first lambda except that enabled is false, so only the disabled look differs.
 */
private val shpUnElevatedRoundedButtonLambda2: @Composable () -> Unit =  { 
    ShpUnElevatedRoundedButton(
        title = "前往秒殺時時樂",
        enabled = false
    )
}
