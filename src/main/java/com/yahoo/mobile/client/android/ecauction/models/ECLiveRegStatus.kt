/*
 * Parcelable registration status: only regStatus is required, while the end timestamp and level
 * are optional.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ECLiveRegStatus(
    var regStatus: String,
    val endTs: String? = null,
    val level: String? = null
) : Parcelable
