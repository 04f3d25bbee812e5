/*
 * Rounds a date up to the next hour, parses ISO 8601 timestamps into epoch milliseconds, and turns
 * remaining milliseconds into a localized countdown string with a theme color attribute. Parsing
 * goes through a private SimpleDateFormat subclass that rewrites the time-zone suffix into the
 * +HHMM form that the pattern's Z accepts.
 */
package com.yahoo.mobile.client.android.monocle.util

import androidx.annotation.AttrRes
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateTimeUtils {

    /**
     * Countdown text plus the theme attribute used to color it.
     */
    @StabilityInferred(parameters = 0)
    data class TimeLeft(val relativeTime: String, @AttrRes val colorAttribute: Int)

    /**
     * @param date the base time
     * @return the next hour with minutes and seconds cleared, e.g. a time starting from 9am
     *  will be 10am
     */
    fun getNextHour(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        /**
         * Example: 9:42:15 becomes 10:42:15, then the next two lines clear minutes and seconds to
         * give 10:00:00.
         */
        cal.add(Calendar.HOUR, 1)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        return cal.time
    }

    fun getTimeForISO8601(formattedString: String): Long {
        val formatter = TimezoneDateFormatter()
        try {
            return formatter.parse(formattedString).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // An unparseable string returns 0, the epoch, instead of throwing.
        return 0L
    }

    fun getTimeLeft(remainTime: Long): TimeLeft {
        // Sub-second remainders are truncated, so 999 ms counts as 0 and shows as closed.
        val remainSecond = TimeUnit.MILLISECONDS.toSeconds(remainTime)

        return when {
            remainSecond <= 0L -> {
                TimeLeft(
                    string(R.string.ymnc_product_close),
                    R.attr.ymncTextSecondary
                )
            }
            remainSecond < 60L -> {
                TimeLeft(
                    string(R.string.ymnc_product_timeleft_seconds, remainSecond),
                    R.attr.ymncTextPrice
                )
            }
            // Example: 90000 ms is 90 s, and floor(90/60) is 1 minute. 7200 s gives 120 minutes,
            // so it falls through to the hours branch with 2. 90000 s gives 25 hours, so it lands
            // in the days branch with 1. Only the value of the largest unit is passed to each
            // string. Under an hour uses the price color, and everything else uses the secondary
            // color.
            Math.floor(remainSecond / 60.0).toLong().let { it < 60L } -> {
                val timeLeftMinutes = Math.floor(remainSecond / 60.0).toLong()
                TimeLeft(
                    string(R.string.ymnc_product_timeleft_minutes_seconds, timeLeftMinutes),
                    R.attr.ymncTextPrice
                )
            }
            Math.floor(remainSecond / 3600.0).toLong().let { it < 24L } -> {
                val timeLeftHours = Math.floor(remainSecond / 3600.0).toLong()
                TimeLeft(
                    string(R.string.ymnc_product_timeleft_hours_minutes, timeLeftHours),
                    R.attr.ymncTextSecondary
                )
            }
            else -> {
                val days: Long = Math.floor(remainSecond / 86400.0).toLong()
                val timeLeftDays = string(R.string.ymnc_product_timeleft_days_hours, days)
                TimeLeft(timeLeftDays, R.attr.ymncTextSecondary)
            }
        }
    }


    private class TimezoneDateFormatter : SimpleDateFormat(DATE_FORMAT, Locale.TAIWAN) {
        companion object {
            const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss" + "Z"
        }

        private fun getFixedInputDateString(dateString: String): String {       //"2014-08-02T16:42:10+0800"
            var result: String
            // Order matters: a trailing Z or z first becomes +0000, then +08:00 loses its colon,
            // and only then is a bare +05 padded to +0500. Each regex is anchored to the end of
            // the string.
            result = "[zZ]\\z".toRegex().replace(dateString, "+0000") //"2014-08-02T16:42:10+0000"
            result = "([+-]\\d{2}):(\\d{2})\\z".toRegex().replace(result, "$1$2") //"2014-08-02T16:42:10+0800"

            //some time zones not include 0 minutes. E.g: "+05" -> "+0500"
            return "([+-]\\d{2})\\z".toRegex().replace(result, "$100") //"2014-08-02T16:42:10+0800 "
        }

        override fun parse(string: String): Date {
            return super.parse(getFixedInputDateString(string))
        }

    }
}
