/*
 * Parcelable value for one free advertisement, with duration and unparsed string timestamps.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import proguard.annotation.Keep

/**
 * All properties have defaults, and only freeAdTableId and listingId can be reassigned after
 * construction.
 */
@Parcelize
@Keep
data class FreeAdvertisement(
    var freeAdTableId: String? = null,
    val adName: String? = null,
    val adCode: String? = null,
    val adDuration: Long = 0,
    val createdTs: String? = null,
    val expiredTs: String? = null,
    var listingId: String? = null
) : Parcelable
