/*
 * Parcelable holder for a popular item list, its result total and ccode, with every field
 * defaulting to null or zero.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PrismPopularItems(
        val ccode: String? = null,
        val popularItems: List<PrismPopularItem>? = null,
        val resultTotal: Int = 0
) : Parcelable
