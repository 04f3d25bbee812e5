/*
 * Parcelable pair of a hit count and a nullable item list, defaulting to 0 and null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PrismBrowsingHistory(val hitCount: Int = 0, val items: List<PrismBrowsingListing>? = null) : Parcelable
