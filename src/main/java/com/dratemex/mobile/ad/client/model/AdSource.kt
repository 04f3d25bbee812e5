/*
 * Parcelable ad source whose fields all have defaults: empty strings, and -1 for sequence.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdSource(
        val adTagUri: String = "",
        val ibn: String = "",
        val mediation: String = "",
        val network: String = "",
        val pbbid: String = "",
        val sequence: Int = -1,
        val type: String = ""
) : Parcelable
