/*
 * Parcelable holder for an escrow display time and two status ids; @Keep stops code shrinking from
 * renaming its fields.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Escrow(
    val displayTime: String? = null,
    val statusFilterId: String? = null,
    val statusId: String? = null
) : Parcelable
