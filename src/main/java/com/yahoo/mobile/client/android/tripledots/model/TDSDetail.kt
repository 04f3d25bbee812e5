/*
 * Parcelable error detail with an optional invalid value and message, both null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSDetail(
    val invalidValue: String? = null,
    val message: String? = null
) : Parcelable
