/*
 * Parcelable holder for an optional type, url and xy string, each null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RecordItem(
    val type: String? = null,

    val url: String? = null,

    val xy: String? = null
) : Parcelable
