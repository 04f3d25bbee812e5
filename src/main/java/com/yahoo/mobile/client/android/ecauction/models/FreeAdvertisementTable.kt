/*
 * Parcelable value for one free-ad offering, with quantities, duration and string start and end
 * timestamps.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import proguard.annotation.Keep

/**
 * The id, text and timestamp fields must be non-null, while duration and both quantities default
 * to zero.
 */
@Parcelize
@Keep
data class FreeAdvertisementTable(
    val id: String,
    val adCode: String,
    val adName: String,
    val description: String,
    val adDuration: Long = 0,
    val totalQuantity: Int = 0,
    val saleQuantity: Int = 0,
    val startedTs: String,
    val endTs: String
) : Parcelable
