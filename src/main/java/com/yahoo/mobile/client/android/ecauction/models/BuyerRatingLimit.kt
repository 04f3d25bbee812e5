/*
 * Holds rating limits as paired flags and values, each defaulting to null so any subset can be
 * given; it is parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BuyerRatingLimit(
    val hasMinRating: Boolean? = null,
    val minRating: Int? = null,
    val hasMaxNegativeRating: Boolean? = null,
    val maxNegativeRating: Int? = null
) : Parcelable
