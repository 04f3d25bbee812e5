/*
 * Holds an order's nullable promotion flag and amount, passed between components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderFvf(
    var isPromotion: Boolean? = null,
    var amount: Double? = null,
) : Parcelable
