/*
 * Immutable holder of three optional price-tag tracking strings, all null by default, with
 * data-class equality.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ShpPriceTagInstrumentation(
    val userTag: String? = null,
    val model: String? = null,
    val source: String? = null
)
