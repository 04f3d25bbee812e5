/*
 * Parcelable wrapper around a list of tracking URLs, empty by default.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Tracking(
    val urls: List<String> = listOf()
) : Parcelable
