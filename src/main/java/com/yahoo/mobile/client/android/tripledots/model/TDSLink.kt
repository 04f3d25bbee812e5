package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A link carried by a text message.
 */
@Parcelize
data class TDSLink(
    val url: String? = null
) : Parcelable
