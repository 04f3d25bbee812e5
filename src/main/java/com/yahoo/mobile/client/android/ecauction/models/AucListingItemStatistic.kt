/*
 * Parcelable listing counters for favorites and page views, both defaulting to zero; only favorite
 * can be reassigned.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucListingItemStatistic(
    var favorite: Int = 0,
    val pageView: Int = 0,
) : Parcelable
