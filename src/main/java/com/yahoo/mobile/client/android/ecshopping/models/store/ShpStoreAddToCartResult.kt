/*
 * Wraps the add-to-cart data under addStoreCart, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpStoreAddToCartResult(
    val addStoreCart: ShpStoreAddToCartData?
)
