/*
 * Converts between epoch seconds, epoch milliseconds, ISO-8601 text and display strings, and turns
 * time gaps into UI text such as relative times, online status, countdowns and video lengths. Most
 * readers of "now" go through getCurrentTime or check mockClock directly, so a Clock passed to
 * setClock moves every such calculation at once; passing null restores the system clock. Display
 * formatting uses the device's default zone, while ISO parsing takes the zone or offset from the
 * text. Several parsers return 0 or null instead of throwing, and callers such as isOngoingNow
 * inherit that fallback.
 */
package com.yahoo.mobile.client.android.ecauction.base.utils

import android.content.Context
import androidx.annotation.IntRange
import androidx.annotation.StringDef
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecauction.base.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.math.min
import kotlin.math.pow
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

@Suppress("TooManyFunctions")
object TimesUtils {
    /**
     * Holds the same pattern as PATTERN_YMD and is the value getRelativeTimeString uses for dates
     * 30 or more days away.
     */
    @DateFormatPattern
    const val DATE_FORMAT_UI = "yyyy/MM/dd"

    /**
     * Android lint uses the StringDef list to flag format arguments that are not one of these
     * constants; RUNTIME retention also keeps the annotation readable by reflection.
     */
    @Retention(RUNTIME)
    @StringDef(
        PATTERN_YMD,
        PATTERN_HM,
        PATTERN_MD,
        PATTERN_YMDHM,
        PATTERN_YMDHMS,
        PATTERN_YMDHM_WITH_NEWLINE
    )
    annotation class DateFormatPattern

    const val PATTERN_YMD = "yyyy/MM/dd"
    const val PATTERN_HM = "HH:mm"
    const val PATTERN_MD = "MM/dd"
    const val PATTERN_YMDHM = "yyyy/MM/dd HH:mm"
    const val PATTERN_YMDHMS = "yyyy/MM/dd HH:mm:ss"
    /**
     * Puts the date and the time on separate lines, and the time includes seconds.
     */
    const val PATTERN_YMDHM_WITH_NEWLINE = "yyyy/MM/dd\nHH:mm:ss"

    /**
     * When set, replaces the system clock for getCurrentTime, getHalfYearAgoTimestampFromNow,
     * isUserOnline and isAboveAge18.
     */
    private var mockClock: Clock? = null

    fun getFormatDateTimeStringFromIsoDateTime(
        isoDateTime: CharSequence,
        @DateFormatPattern format: String,
    ): String {
        // A malformed string throws DateTimeParseException here, because this method does not
        // catch it.
        val timestamp = DateTimeFormatter.ISO_DATE_TIME.parse(isoDateTime)
        return DateTimeFormatter.ofPattern(format)
            .withZone(ZoneId.systemDefault())
            .format(timestamp)
    }

    @JvmStatic
    fun getFormatDateTimeStringFromEpochSecond(
        endTimestampInEpochSeconds: Long,
        @DateFormatPattern formatPattern: String,
    ): String {
        // The instant is rendered in the device zone; for example, epoch 0 with PATTERN_YMDHM at
        // UTC+8 gives "1970/01/01 08:00".
        return DateTimeFormatter.ofPattern(formatPattern).withZone(ZoneId.systemDefault())
            .format(
                Instant.ofEpochSecond(endTimestampInEpochSeconds)
            )
    }

    @JvmStatic
    fun getFormatDateTimeStringFromIsoInstant(
        isoInstant: CharSequence,
        @DateFormatPattern format: String,
    ): String {
        return getFormatDateTimeStringFromIsoDateTime(isoInstant, format)
    }

    @JvmStatic
    fun getDateFormatUiStringFromIsoInstant(isoInstant: String): String {
        return getFormatDateTimeStringFromIsoInstant(isoInstant, PATTERN_YMD)
    }

    /**
     * Subtracts six calendar months, not a fixed number of days, so from 31 August the day is
     * clamped to the last day of February.
     */
    @JvmStatic
    fun getHalfYearAgoTimestampFromNow(toEpochMilli: Boolean): Long {
        val instant = if (mockClock == null) {
            OffsetDateTime.now().minusMonths(6)
        } else {
            OffsetDateTime.now(mockClock).minusMonths(6)
        }
            .toInstant()

        return if (toEpochMilli) {
            instant.toEpochMilli()
        } else {
            instant.epochSecond
        }
    }

    @JvmStatic
    fun getRelativeTimeString(context: Context, timestamp: String): String {
        return getRelativeTimeString(context, timestamp.toLong())
    }

    @JvmOverloads
    @JvmStatic
    fun getCurrentTime(toMillisecond: Boolean = false): Long {
        val instant =
            if (mockClock == null) {
                Instant.now()
            } else {
                Instant.now(mockClock)
            }

        return if (toMillisecond) {
            instant.toEpochMilli()
        } else {
            instant.epochSecond
        }
    }

    /**
     * The difference is in seconds but the result is in milliseconds. More than a day left
     * refreshes hourly (3,600,000), more than an hour left refreshes each minute (60,000),
     * otherwise each second (1,000). For example, 90,000 seconds left is 1 day, which gives
     * hourly.
     */
    @JvmStatic
    fun getTimerUpdateInterval(endTimestampInEpochSecond: Long): Long {
        val durationMillis = endTimestampInEpochSecond - getCurrentTime()
        // Exactly zero seconds left still takes the one-second branch; only a past end time
        // returns Long.MAX_VALUE.
        if (durationMillis < 0L) {
            // timer ends.
            return Long.MAX_VALUE
        }
        val duration = Duration.ofSeconds(durationMillis)
        return if (duration.toDays() > 0L) {
            ChronoUnit.HOURS.duration.toMillis()
        } else if (duration.toHours() > 0L) {
            ChronoUnit.MINUTES.duration.toMillis()
        } else {
            ChronoUnit.SECONDS.duration.toMillis()
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun setClock(clock: Clock?) {
        mockClock = clock
    }

    /**
     * Return epoch second.
     */
    @JvmStatic
    fun getEpochSecondFromIsoDateTimeString(isoDateTimeString: CharSequence): Long {
        return try {
            // The text must carry a zone or offset for ZonedDateTime to parse it, so a local
            // date-time without one falls into the catch and yields 0.
            ZonedDateTime.parse(isoDateTimeString, DateTimeFormatter.ISO_DATE_TIME)
                .toEpochSecond()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    @JvmStatic
    fun getEpochSecondFromIsoInstantString(isoInstantString: CharSequence): Long {
        return try {
            // Only DateTimeParseException is caught, so other failures still propagate.
            Instant.parse(isoInstantString).epochSecond
        } catch (e: DateTimeParseException) {
            e.printStackTrace()
            0L
        }
    }

    @JvmStatic
    fun getIsoInstantStringFromEpochSecond(epochSecond: Long): String {
        return Instant.ofEpochSecond(epochSecond).toString()
    }

    @JvmStatic
    fun getIsoInstantStringFromEpochMilli(epochMilli: Long): String {
        return Instant.ofEpochMilli(epochMilli).toString()
    }

    @JvmStatic
    fun getVideoDuration(timeInMillis: Long): String {
        // Hours are not wrapped into days. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms
        // gives "1:05", with unpadded minutes in the short form.
        val duration = Duration.ofMillis(timeInMillis)
        val hour = duration.toHours()
        val min = duration.minusHours(hour).toMinutes()
        val sec = duration.minusHours(hour).minusMinutes(min).seconds

        return if (hour > 0) {
            String.format(
                Locale.TAIWAN,
                "%d:%02d:%02d",
                hour,
                min,
                sec
            )
        } else {
            String.format(
                Locale.TAIWAN,
                "%d:%02d",
                min,
                sec
            )
        }
    }

    @JvmStatic
    fun isSameDay(
        timestamp1: Long,
        timestamp2: Long,
    ): Boolean {
        // Both inputs are epoch milliseconds and are compared as calendar dates in the device
        // zone, so 23:59 and 00:01 on the next day are different days.
        val time1 =
            LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp1), ZoneId.systemDefault())
        val time2 =
            LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp2), ZoneId.systemDefault())
        return time1.toLocalDate().isEqual(time2.toLocalDate())
    }

    @JvmStatic
    fun getMessageTimeString(
        context: Context?,
        timestampInEpochSeconds: Long,
        showDate: Boolean,
    ): String {
        if (context == null) return ""

        val now = getCurrentTime()
        // Despite its name, this value is in epoch seconds, and a future timestamp is clamped to
        // now so a message never shows a later time.
        val timestampInEpochMillis = if (timestampInEpochSeconds > now) now else timestampInEpochSeconds

        if (showDate && !isSameDay(
                TimeUnit.SECONDS.toMillis(now),
                TimeUnit.SECONDS.toMillis(timestampInEpochMillis)
            )
        ) {
            return getFormatDateTimeStringFromEpochSecond(
                timestampInEpochMillis,
                PATTERN_YMD
            )
        }

        val dateTime =
            getFormatDateTimeStringFromEpochSecond(timestampInEpochMillis, PATTERN_HM)

        // Splits the 24-hour "HH:mm" text into numbers. For example, 15:07 gives the PM string
        // with 3 and 7, 12:30 stays 12, and 00:05 uses the AM string with hour 0.
        val splitTime = dateTime.split(":".toRegex())
        val hour = splitTime[0].toInt()
        val min = splitTime[1].toInt()

        return if (hour < 12) {
            context.getString(R.string.auc_utils_message_send_time_am, hour, min)
        } else {
            val hourString = if (hour > 12) hour - 12 else hour
            context.getString(R.string.auc_utils_message_send_time_pm, hourString, min)
        }
    }

    @JvmStatic
    fun isUserOnline(epochSecond: Long): Boolean {
        // The check is strict, so a timestamp exactly five minutes old counts as offline.
        return Instant.ofEpochSecond(epochSecond).isAfter(
            if (mockClock == null) {
                Instant.now().minus(Duration.ofMinutes(5))
            } else {
                Instant.now(mockClock).minus(Duration.ofMinutes(5))
            }
        )
    }

    @JvmStatic
    fun getOnlineTimeString(context: Context?, onlineTimestampInEpochSeconds: Long): String {
        val now = getCurrentTime()
        // A future timestamp or a missing context gives an empty string.
        if (context == null || onlineTimestampInEpochSeconds > now) return ""

        // start calculate time
        val duration = Duration.ofSeconds(now - onlineTimestampInEpochSeconds)
        val day = duration.toDays()
        val hour = duration.minusDays(day).toHours()
        val min = duration.minusDays(day).minusHours(hour).toMinutes()

        return when {
            day >= 180 -> {
                context.getString(R.string.auc_utils_online_status_over_half_a_year)
            }
            day >= 30 -> {
                // Months are whole 30-day blocks, so 75 days reports 2.
                context.getString(R.string.auc_utils_online_status_within_half_a_year, day / 30)
            }
            day >= 7 -> {
                // Weeks are capped at 3, so 28 or 29 days still reports 3 weeks rather than 4.
                context.getString(
                    R.string.auc_utils_online_status_within_a_month,
                    min(day / 7, 3)
                )
            }
            day > 0 -> {
                context.getString(R.string.auc_utils_online_status_within_a_week, day)
            }
            hour > 0 -> {
                context.getString(R.string.auc_utils_online_status_within_a_day, hour)
            }
            // Gaps under five minutes fall through to the "just" text.
            min >= 5 -> {
                context.getString(R.string.auc_utils_online_status_within_an_hour, min)
            }
            else -> {
                context.getString(R.string.auc_utils_online_status_just)
            }
        }
    }

    @JvmStatic
    fun isAboveAge18(birthday: String?): Boolean {
        val validTimestamp = try {
            // Expects an ISO date such as "2004-02-29". Adding 18 years to that date clamps it to
            // 2022-02-28. A null or unparsable value returns false.
            LocalDate.parse(birthday).plusYears(18)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return false
        } catch (e: DateTimeParseException) {
            e.printStackTrace()
            return false
        }
        val currentDate = when {
            mockClock == null -> LocalDate.now()
            else -> LocalDate.now(mockClock)
        }
        // The 18th birthday itself already counts as adult.
        return currentDate.isAfter(validTimestamp) || currentDate.isEqual(validTimestamp)
    }

    @JvmStatic
    fun getRelativeTimeString(context: Context, startTimeStamps: Long, showFullTime: Boolean = true): String {
        // The duration runs from now to the given time, so a past timestamp gives a negative
        // duration and selects the "ago" text. Each unit is truncated; for example, 90 minutes ago
        // reports 1 hour ago.
        val duration = Duration.between(
            Instant.ofEpochSecond(getCurrentTime()),
            Instant.ofEpochSecond(startTimeStamps)
        )

        return when {
            duration.abs().toHours() == 0L -> {
                context.getString(R.string.auc_utils_relative_time_string_in_minute,
                    duration.abs().toMinutes(),
                    context.getString(
                        if (duration.isNegative)
                            R.string.auc_utils_relative_time_string_ago
                        else
                            R.string.auc_utils_relative_time_string_later
                    )

                )
            }
            duration.abs().toDays() == 0L -> {
                context.getString(R.string.auc_utils_relative_time_string_in_hour,
                    duration.abs().toHours(),
                    context.getString(
                        if (duration.isNegative)
                            R.string.auc_utils_relative_time_string_ago
                        else
                            R.string.auc_utils_relative_time_string_later
                    )
                )
            }
            // Only gaps of 30 or more days switch to an absolute date, and only when showFullTime
            // is true; otherwise days are counted without limit.
            duration.abs().toDays() >=30 && showFullTime -> {
                getFormatDateTimeStringFromEpochSecond(startTimeStamps, DATE_FORMAT_UI)
            }
            else -> {
                context.getString(R.string.auc_utils_relative_time_string_in_day,
                    duration.abs().toDays(),
                    context.getString(
                        if (duration.isNegative)
                            R.string.auc_utils_relative_time_string_ago
                        else
                            R.string.auc_utils_relative_time_string_later
                    )
                )
            }
        }
    }

    @JvmStatic
    fun getCountDownTimeString(timestampInEpochSecond: String?): String? {
        val now = Instant.ofEpochSecond(getCurrentTime())
        val endTime = try {
            // A null input or non-numeric text returns null.
            Instant.ofEpochSecond(timestampInEpochSecond?.toLong() ?: return null)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return null
        }
        // An end time equal to now or in the past gives null, as does null or non-numeric input.
        if (endTime.isBefore(now) || endTime == now) return null
        val duration = Duration.between(now, endTime)
        // Splits the gap into components and shows only the two largest. For example, 90,061
        // seconds is 1 day 1 hour 1 minute 1 second, giving "01天01時". Days are not capped, so they
        // can exceed two digits.
        val day = duration.toDays()
        val hour = duration.minusDays(day).toHours()
        val min = duration.minusDays(day).minusHours(hour).toMinutes()
        val second = duration.minusDays(day).minusHours(hour).minusMinutes(min).seconds
        return when {
            day > 0 -> String.format(Locale.TAIWAN, "%02d天%02d時", day, hour)
            hour > 0 -> String.format(Locale.TAIWAN, "%02d時%02d分", hour, min)
            min > 0 -> String.format(Locale.TAIWAN, "%02d分%02d秒", min, second)
            else -> String.format(Locale.TAIWAN, "%d秒", second)
        }
    }

    @JvmStatic
    fun isOngoingNow(startIsoDateTime: String, endIsoDateTime: String): Boolean {
        val now = getCurrentTime()
        val startEpochSecond = getEpochSecondFromIsoDateTimeString(startIsoDateTime)
        val endEpochSecond = getEpochSecondFromIsoDateTimeString(endIsoDateTime)
        // The window is half-open: the start second counts, the end second does not. Because an
        // unparsable start becomes 0, the event always counts as started, and an unparsable end
        // becomes 0, which makes the result false.
        return startEpochSecond <= now && now < endEpochSecond
    }

    @JvmStatic
    fun curveDelayTime(
        @IntRange(from = 0) counts: Int,
        @IntRange(from = 0) defaultTime: Long
    ): Long {
        // Doubles defaultTime for each count; for example, counts 3 with 500 gives 4000. Kotlin's
        // Double.toLong saturates, so very large results become Long.MAX_VALUE instead of
        // wrapping.
        return if (counts > 0) {
            (defaultTime * 2.0.pow(counts)).toLong()
        } else {
            defaultTime
        }
    }
}
