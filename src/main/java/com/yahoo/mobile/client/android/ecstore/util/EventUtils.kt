/*
 * Decides whether something is currently active. getActiveEvent checks the clock against the
 * EventType windows. isDateInBetween parses a start and an end string, by default with a shared
 * Taipei-time formatter, and tests the date against them.
 */
@file:JvmName("EventUtils")

package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val EVENT_TIMEZONE = "Asia/Taipei"
/**
 * "HH" is a 24-hour clock, so "13:00" style times are read as afternoon without an AM/PM
 * marker.
 */
const val EVENT_TIMESTAMP_FORMAT = "yyyy/MM/dd HH:mm"

/**
 * Built on first use and then reused by every call that uses the default format.
 */
val localDateFormat: SimpleDateFormat by lazy {
    SimpleDateFormat(EVENT_TIMESTAMP_FORMAT, Locale.TAIWAN).apply {
        timeZone = TimeZone.getTimeZone(EVENT_TIMEZONE)
    }
}

fun getActiveEvent(): EventType? {
    // Dividing milliseconds by 1000 matches the seconds stored in EventType.
    val nowTime = Calendar.getInstance().timeInMillis / 1000L
    // Returns the first event in declaration order whose window contains now. Both ends are
    // exclusive, so a time equal to startTime or endTime is not active.
    EventType.values().forEach {
        if (nowTime > it.startTime && nowTime < it.endTime) {
            return it
        }
    }
    return null
}

fun isDateInBetween(startDateString: String, endDateString: String, date: Date): Boolean {
    return isDateInBetween(startDateString, endDateString, localDateFormat, date)
}

/**
 * Null or empty strings, or a null date, return false without parsing.
 */
fun isDateInBetween(startDateString: String?, endDateString: String?, dateFormat: SimpleDateFormat?, date: Date?): Boolean {
    if (!startDateString.isNullOrEmpty() &&
            !endDateString.isNullOrEmpty() &&
            date != null) {
        // A null format falls back to Taipei time in the yyyy/MM/dd HH:mm pattern.
        val sdf = dateFormat ?: localDateFormat
        try {
            val startDate = sdf.parse(startDateString)
            val endDate = sdf.parse(endDateString)
            // Bounds are exclusive, so a date equal to the start or the end returns false.
            return date.after(startDate) && date.before(endDate)
        } catch (e: ParseException) {
            // A parse failure is logged and then falls through to false.
            YCrashManager.logHandledException(e)
        }
    }
    return false
}
