/*
 * Parcelable wrapper for a response carrying live listings and any errors; either list may be
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveListings(
    val listings: List<ECLiveListing>? = null,
    val errors: List<ECError>? = null
) : Parcelable
