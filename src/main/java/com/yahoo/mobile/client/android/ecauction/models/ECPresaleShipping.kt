/*
 * Holds nullable, mutable presale shipping values; Parcelize generates the Parcelable code so
 * instances can be passed in Bundles.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECPresaleShipping(
    var type: Int? = null,
    var ondate: Long? = null,
    var afterDays: Int? = null
) : Parcelable
