/*
 * Holds order statistics, each a nullable value with an update time. Two lazy properties turn them
 * into display integers and are kept out of the parcel, so they are recomputed after unparcelling.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlin.math.ceil
import kotlin.math.roundToInt

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class StatisticsInfo(
    val orderAvgShipDay: OrderAvgShipDay? = null,
    val orderCancelRate: OrderCancelRate? = null
) : Parcelable {

    // Range from the truncated to the rounded-up average shipping days.
    @IgnoredOnParcel
    val avgShipDaysRange: IntRange? by lazy {
        // Null when any link in the chain is null; for example, 2.3 gives 2..3 and a whole 2.0
        // gives 2..2.
        orderAvgShipDay?.cashOnDelivery?.data?.let { avg ->
            val from = avg.toInt()
            val to = ceil(avg).toInt()
            IntRange(from, to)
        }
    }

    @IgnoredOnParcel
    val cancelRate: Int? by lazy {
        // Rounds to the nearest integer, so 4.6 becomes 5.
        orderCancelRate?.shipExpired?.data?.roundToInt()
    }

    @Keep
    @Parcelize
    data class Statistic(
        val data: Float?,
        val updateTime: String?
    ) : Parcelable

    @Keep
    @Parcelize
    data class OrderAvgShipDay(
        val cashOnDelivery: Statistic?
    ) : Parcelable

    @Keep
    @Parcelize
    data class OrderCancelRate(
        val shipExpired: Statistic?
    ) : Parcelable
}
