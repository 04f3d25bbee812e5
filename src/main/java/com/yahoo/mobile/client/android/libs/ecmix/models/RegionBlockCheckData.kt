/*
 * Wraps an optional RegionBlockCheck payload, which defaults to null when absent.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class RegionBlockCheckData(
    val regionBlockCheck: RegionBlockCheck? = null
)
