/*
 * Parcelable name and avatar pair, both mutable and null when omitted.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSRandomUser(
    var name: String? = null,
    var avatar: String? = null
): Parcelable
