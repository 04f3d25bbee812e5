/*
 * Immutable product event entry with optional images and text fields and a display flag defaulting
 * to false.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpProductEventsItem(
    val images: List<ShpImagesItem>? = null,
    val tag: String? = null,
    val title: String? = null,
    val type: String? = null,
    val isDisplay: Boolean = false
)
