/*
 * Response with an optional RegionBlockCheckData payload and status string, both null by default.
 */
package com.yahoo.mobile.client.android.libs.ecmix.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class RegionBlockCheckResponse(
    val data: RegionBlockCheckData? = null,
    val status: String? = null
)
