/*
 * Creates a new float state set to 0f on every call, so each caller gets its own holder.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

private object ShpPromotionScreenBannerOffsetHeightPx : () -> MutableFloatState {
    override fun invoke(): MutableFloatState = mutableFloatStateOf(0f)
}
