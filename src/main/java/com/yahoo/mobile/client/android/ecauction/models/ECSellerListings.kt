/*
 * Parcelable page of a seller's posted items with an optional total; both fields default to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECSellerListings(
    val total: Int? = null,
    val listings: List<ECPostedItem>? = null,
) : Parcelable
