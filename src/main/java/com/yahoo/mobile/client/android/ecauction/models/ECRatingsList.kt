/*
 * Wraps a set of rating records together with a total count, and both default to zero or null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class ECRatingsList(
    var total: Int = 0,

    var ratings: List<ECRatings>? = null
) : Parcelable
