/*
 * Holds seven nullable integer counters, each defaulting to null so a missing count differs from
 * zero.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class LiveStats(
        val pageViews: Int? = null,
        val listingPageViews: Int? = null,
        val uniqueUsers: Int? = null,
        val maxConcurrentUsers: Int? = null,
        val addCarts: Int? = null,
        val orders: Int? = null,
        val sold: Int? = null
): Parcelable
