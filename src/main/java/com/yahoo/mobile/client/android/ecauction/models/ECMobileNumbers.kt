/*
 * Stores one Parcelable phone-number entry with mutable nullable fields; the three flags default
 * to false and the number to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECMobileNumbers(
    var isPrimary: Boolean? = false,
    var verified: Boolean? = false,
    var number: String? = null,
    var defaultPrimary: Boolean? = false
) : Parcelable
