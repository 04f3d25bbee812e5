
/*
 * Holds time unit constants and a helper that returns the epoch-millisecond timestamp 24 hours
 * after the current time.
 */
package com.yahoo.mobile.client.android.ecstore.utils

import java.util.Calendar

object TimeUtils {

const val SECS_IN_MINUTE = 60L
const val SECS_IN_HOUR = 3600L
const val SECS_IN_DAY = 86400L
const val MILLIS_IN_MINUTE = SECS_IN_MINUTE * 1000

fun getNext24Hour(): Long {
    val calendar = Calendar.getInstance()
    // Adds to the hour field, so the result is 24 hours from now rather than the next calendar
    // day's start.
    calendar.add(Calendar.HOUR, 24)
    return calendar.timeInMillis
}
}
