/*
 * Mutable holder pairing a rating message id with its text; both default to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 0)
data class ECRatingMessage(
    var id: String? = null,
    var text: String? = null
)
