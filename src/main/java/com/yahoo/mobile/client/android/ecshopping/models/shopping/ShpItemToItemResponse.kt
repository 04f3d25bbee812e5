/*
 * Carries the ShpItemToItem entries found under the itemToItem key, and stays null when none are
 * supplied.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpItemToItemResponse(
    val itemToItem: List<ShpItemToItem>? = null,
)
