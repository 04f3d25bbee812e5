/*
 * Parcelable discount rule with a whole-number threshold and discount and percentage kept as
 * strings, all nullable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TotalThreshold(

    val discount: String? = null,
    val discountPercentage: String? = null,
    val threshold: Int? = null,
) : Parcelable
