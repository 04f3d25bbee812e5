package com.yahoo.mobile.client.android.monocle.model

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Data object for defining toast action.
 * @param name toast name
 * @param url toast action url
 */
@StabilityInferred(parameters = 0)
data class MNCToastAction(
    val name: String,
    val url: String
)
