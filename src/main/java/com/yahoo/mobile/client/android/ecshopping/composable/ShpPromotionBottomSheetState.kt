/*
 * Factory lambda that gives each caller a new Compose boolean state, starting false.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val ShpPromotionBottomSheetState: () -> MutableState<Boolean> = {
    mutableStateOf(false)
}
