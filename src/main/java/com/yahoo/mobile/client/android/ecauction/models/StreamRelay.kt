/*
 * Parcelable record of a stream relay with its linkage name and key, plus an optional service and
 * server URL.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class StreamRelay(
    val linkageName: String,
    val service: String?,
    val streamServerUrl: String?,
    val streamKey: String
) : Parcelable
