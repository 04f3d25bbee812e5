/*
 * Immutable pair of a cid and its value, each nullable and null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 0)
data class ECShippingDescription(
    val cid: String? = null,
    val value: String? = null
)
