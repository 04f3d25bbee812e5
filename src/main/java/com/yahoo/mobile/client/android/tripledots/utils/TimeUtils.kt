package com.yahoo.mobile.client.android.tripledots.utils

import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.format.DateTimeParseException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The current time in epoch milliseconds.
 */
fun now(): Long = System.currentTimeMillis()

/**
 * The current time in epoch seconds.
 */
fun nowInSec(): Long = TimeUnit.MILLISECONDS.toSeconds(now())

/**
 * Epoch milliseconds of an ISO-8601 time ("2021-03-04T05:06:07Z") or of a number of
 * milliseconds; null when the text is neither.
 */
fun String.parseEpochTimeInMillis(): Long? =
    toLongOrNull() ?: try {
        Instant.parse(this).toEpochMilli()
    } catch (e: DateTimeParseException) {
        null
    }

@JvmName("parseEpochTimeInMillisOf")
fun parseEpochTimeInMillis(time: String): Long? = time.parseEpochTimeInMillis()

/**
 * Epoch seconds of an ISO-8601 time or of a number of seconds; null when the text is neither.
 */
fun String.parseEpochTimeInSec(): Long? =
    toLongOrNull() ?: parseEpochTimeInMillis()?.let { TimeUnit.MILLISECONDS.toSeconds(it) }

/**
 * The epoch time of an ISO-8601 time or a number, in milliseconds when [isMillisecond] is set,
 * else in seconds.
 */
fun String.toEpochTimestamp(isMillisecond: Boolean = false): Long? =
    if (isMillisecond) parseEpochTimeInMillis() else parseEpochTimeInSec()

@JvmName("toEpochTimestampOf")
fun toEpochTimestamp(time: String, isMillisecond: Boolean = false): Long? =
    time.toEpochTimestamp(isMillisecond)

/**
 * Epoch milliseconds to epoch seconds.
 */
fun Long.toSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this)

/**
 * Epoch seconds as date/time text in [format]; the app may give its own pattern for a
 * format (TDSBehaviorDelegate.customDateTimeFormat).
 */
fun Long.toTimeText(format: TDSDateTimeFormat = TDSDateTimeFormat.YMDHM): String {
    val pattern = TDSEnvironment.config.behaviorDelegate.customDateTimeFormat()[format] ?: when (format) {
        TDSDateTimeFormat.YMD -> "yyyy/MM/dd"
        TDSDateTimeFormat.YMDHM -> "yyyy/MM/dd a hh:mm"
        TDSDateTimeFormat.YMDHM_24 -> "yyyy/MM/dd HH:mm"
        TDSDateTimeFormat.HM -> "HH:mm"
        TDSDateTimeFormat.MD -> "MM/dd"
    }
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(TimeUnit.SECONDS.toMillis(this)))
}

/**
 * Whether two epoch times in milliseconds fall on the same day in the device's time zone.
 */
fun isSameDay(timeInMillis1: Long, timeInMillis2: Long): Boolean {
    val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    return format.format(Date(timeInMillis1)) == format.format(Date(timeInMillis2))
}

/**
 * Whether two epoch times in milliseconds fall in the same minute in the device's time zone.
 */
fun isSameMinute(timeInMillis1: Long, timeInMillis2: Long): Boolean {
    val format = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
    return format.format(Date(timeInMillis1)) == format.format(Date(timeInMillis2))
}

/**
 * Whether this epoch time in milliseconds falls on today in the device's time zone.
 */
fun Long.isToday(): Boolean = isSameDay(this, now())

/**
 * Whether [timeInMillis] comes after [now].
 */
fun isInTheFuture(timeInMillis: Long, now: Long): Boolean = timeInMillis > now
