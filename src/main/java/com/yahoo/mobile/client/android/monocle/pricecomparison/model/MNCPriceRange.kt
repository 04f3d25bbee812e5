/*
 * Integer lower and upper bounds of one price bracket, in parcelable form.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCPriceRange(
        val minPrice: Int,
        val maxPrice: Int
) : Parcelable
