/*
 * A request body wrapping the promotions to send. Omitting the argument gives an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpPromotionPackModuleRequest(
    val promotions: List<ShpPromotionPackModuleRequestPromotion> = mutableListOf()
)
