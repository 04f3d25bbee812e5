/*
 * Carries paging state, the next offset and the total result count, as a Parcelable so it can be
 * passed between Android components; either value may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 1)
@Parcelize
data class Pagination(
    val nextOffset: Int? = null,
    val resultsTotal: Int? = null
): Parcelable
