/*
 * Parcelable resource with url, params, vendor and a list of notExecuted strings, each empty by
 * default.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Resource(
    val url: String = "",
    val params: String = "",
    val vendor: String = "",
    val notExecuted: List<String> = listOf()
) : Parcelable
