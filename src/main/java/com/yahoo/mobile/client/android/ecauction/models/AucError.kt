/*
 * Parcelable error payload where every field is an optional string defaulting to null, so an empty
 * AucError() is valid and can be passed in a Bundle.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class AucError(
    val code: String? = null,
    val dataKey: String? = null,
    val detail: String? = null,
    val message: String? = null,
) : Parcelable
