/*
 * Calendar helpers for expiry checks and for comparing times by a promotion day that begins at
 * 10:00 in the default time zone.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import java.util.Calendar
import java.util.Date

object TimeUtils {

    @JvmStatic
    val next24Hour: Long
        get() {
            val nextHourTime = Calendar.getInstance().apply {
                // Adding 24 to Calendar.HOUR moves the time a full day ahead of now.
                add(Calendar.HOUR, 24)
            }
            return nextHourTime.timeInMillis
        }

    @JvmStatic
    fun isNowExceedExpectedTime(lastTime: Long, field: Int, amount: Int): Boolean {
        val thatTime = Calendar.getInstance().apply {
            this.time = Date(lastTime)
            this.add(field, amount)
        }

        val currentTime = System.currentTimeMillis()
        // The comparison is strict, so it returns false at the exact expiry millisecond. With
        // field HOUR and amount 1, it is true only after more than an hour has passed.
        return currentTime > thatTime.timeInMillis
    }

    @JvmStatic
    fun isTheSamePromotionDay(thatTime: Calendar, toCompareTime: Calendar): Boolean {
        // A promotion day starts at 10:00, so both times are shifted back 10 hours before comparing.
        val calendarA = Calendar.getInstance()
        calendarA.timeInMillis = thatTime.timeInMillis
        val calendarB = Calendar.getInstance()
        calendarB.timeInMillis = toCompareTime.timeInMillis

        // For example, 09:30 on Mar 2 becomes 23:30 on Mar 1, and 10:30 on Mar 1 becomes 00:30 on
        // Mar 1, so both fall on the Mar 1 promotion day. Only DAY_OF_YEAR is compared, so the
        // same day in different years also matches.
        calendarA.add(Calendar.HOUR_OF_DAY, -10)
        calendarA.add(Calendar.MINUTE, 0)
        calendarB.add(Calendar.HOUR_OF_DAY, -10)
        calendarB.add(Calendar.MINUTE, 0)

        return calendarA[Calendar.DAY_OF_YEAR] == calendarB[Calendar.DAY_OF_YEAR]
    }
}
