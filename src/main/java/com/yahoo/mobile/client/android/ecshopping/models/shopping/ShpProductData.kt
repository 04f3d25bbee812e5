/*
 * Optional wrapper around a single product, null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpProductData(
    val product: ShpProduct? = null
)
