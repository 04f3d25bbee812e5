package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A span of time from now: [duration] units of the Calendar field [timeUnit], e.g.
 * TDSTimeThreshold(Calendar.HOUR_OF_DAY, 1) is one hour.
 */
@Parcelize
data class TDSTimeThreshold(
    val timeUnit: Int,
    val duration: Int
) : Parcelable
