/*
 * Pairs a location string with a seller; Parcelize needs ECSeller to be a type it can parcel.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECProductExtra(
    val location: String? = null,
    val seller: ECSeller? = null
) : Parcelable {
}
