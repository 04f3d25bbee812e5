/*
 * Groups a listing's on and off date-times and re-shelve count, all nullable and defaulting to
 * null, as a Parcelable model.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucListingItemListing(
    val autoOnDateTime: String? = null,

    val autoOffDateTime: String? = null,

    val onDateTime: String? = null,

    val offDateTime: String? = null,

    val autoReShelveTimes: Int? = null
) : Parcelable
