/*
 * Parcelable discount data whose fields are all nullable and default to null, so
 * QuantityThreshold() with no arguments is valid.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class QuantityThreshold(
    val discount: String? = null,
    val discountPercentage: String? = null,
    val threshold: Int? = null,
) : Parcelable
