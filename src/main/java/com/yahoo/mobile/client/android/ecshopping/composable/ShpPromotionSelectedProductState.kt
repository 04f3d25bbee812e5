/*
 * Factory lambda that gives each caller a new Compose state holding a ShpPromotionProduct,
 * starting as null.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct

internal val ShpPromotionSelectedProductState: () -> MutableState<ShpPromotionProduct?> = {
    mutableStateOf(null)
}
