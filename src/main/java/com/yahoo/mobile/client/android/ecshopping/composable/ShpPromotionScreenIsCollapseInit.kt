/*
 * Creates a new Boolean state starting at false on each call, so every caller gets its own holder.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ShpPromotionScreenIsCollapseInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
