/*
 * Request body that carries a rating and its text content, both as plain strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 1)
data class AucPostRatingBody(
    val rating: String,
    val content: String
)
