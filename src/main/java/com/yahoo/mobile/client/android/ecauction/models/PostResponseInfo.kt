/*
 * Pairs a stamp string, empty by default, with a shelve listing result that callers must always
 * supply.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred

@Keep
@StabilityInferred(parameters = 1)
data class PostResponseInfo(
    val stamp: String = "",
    val response: AucShelveListingResult
)
