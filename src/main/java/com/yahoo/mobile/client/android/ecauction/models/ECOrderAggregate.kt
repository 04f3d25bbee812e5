/*
 * Holds an order's status code, cancel reason, rechoose store URL and several due times as a
 * mutable Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
@Keep
@Parcelize
data class ECOrderAggregate(
    var status: Int = 0,
    var cancelTime: Long = 0L,
    var cancelReason: String? = null,
    var rechooseDueTime: Long = 0L,
    var rechooseStoreUrl: String? = null,
    var paymentDueTime: Long = 0L,
    var pickupDueTime: Long = 0L
) : Parcelable
