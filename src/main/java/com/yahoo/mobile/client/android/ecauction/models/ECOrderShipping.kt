/*
 * Parcelable holder for an order's shipping type and seller phone, both nullable, mutable and null
 * by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderShipping(
    var type: ECType? = null,
    var sellerPhone: String? = null,
) : Parcelable
