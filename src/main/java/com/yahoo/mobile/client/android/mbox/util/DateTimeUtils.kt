/*
 * Formats a past timestamp as a relative phrase from string resources. Once it is more than ten
 * days old, it is shown instead as a date in the Asia/Taipei zone.
 */
package com.yahoo.mobile.client.android.mbox.util

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.platform.mobile.messaging.mbox.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.roundToLong

internal object DateTimeUtils {

    /**
     * Convert to relative time by input timeInMillis.
     */
    fun convertToRelativeTime(timeInMillis: Long, now: Long = System.currentTimeMillis()): String {
        val timeDelta = TimeUnit.MILLISECONDS.toSeconds(now - timeInMillis)
        // Each unit is rounded, not truncated. A 3570 s delta gives 59.5 minutes, which rounds to
        // 60 and fails minutes < 60. Hours become 59 / 60.0, which rounds to 1, so the result is
        // one hour ago.
        val minutes = (timeDelta / 60.0).roundToLong()
        val hours = (timeDelta / 60 / 60.0).roundToLong()
        val days = (timeDelta / 60 / 60 / 24.0).roundToLong()

        // A future timestamp gives a negative delta and therefore reads as now.
        return when {
            timeDelta < 60 -> string(R.string.mbox_nc_date_now)
            minutes < 60 -> string(R.string.mbox_nc_date_minutes_ago, minutes)
            hours < 24 -> string(R.string.mbox_nc_date_hours_ago, hours)
            days <= 10 -> string(R.string.mbox_nc_date_days_ago, days)
            else -> over10DaysDateFormat.format(Date(timeInMillis))
        }
    }

    /**
     * Date format for over 10 days from now.
     */
    private val over10DaysDateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("Asia/Taipei")
    }
}
