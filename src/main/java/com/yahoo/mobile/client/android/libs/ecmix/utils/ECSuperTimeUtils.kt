/*
 * Turns epoch seconds, epoch millis and ISO date-time strings into display text: formatted dates
 * and ranges, relative-time and countdown labels, chat timestamps, video lengths and online-status
 * labels. It also offers timestamp arithmetic helpers such as retry back-off and the age check.
 * Most methods read the clock through getCurrentTime, which gives epoch seconds by default.
 * Formatting goes through ECSuperInstant or ECSuperTemporalAccessor with the pattern constants
 * declared here. The object keeps no mutable state, so its methods can be called in any order.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.annotation.StringDef
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperLocalDate
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperLocalDateTime
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperOffsetDateTime
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperTemporalAccessor
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.min
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

object ECSuperTimeUtils {
    const val PATTERN_YMD = "yyyy/MM/dd"
    const val PATTERN_YMDHM = "yyyy/MM/dd HH:mm"
    const val PATTERN_YMDHMS = "yyyy/MM/dd HH:mm:ss"
    const val PATTERN_MD = "MM/dd"
    const val PATTERN_HM = "HH:mm"
    const val PATTERN_YMDHM_WITH_NEWLINE = "yyyy/MM/dd\nHH:mm:ss"

    /**
     * Holds the same text as PATTERN_YMD but carries the annotation, so it can be passed to
     * parameters marked with DateFormatPattern.
     */
    @DateFormatPattern
    const val DATE_FORMAT_UI = "yyyy/MM/dd"

    /**
     * Only five patterns are listed, so lint accepts PATTERN_YMDHM_WITH_NEWLINE for no annotated
     * parameter.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(
        value = [PATTERN_YMD, PATTERN_YMDHM, PATTERN_YMDHMS, PATTERN_MD, PATTERN_HM]
    )
    annotation class DateFormatPattern

    /**
     * Returns epoch seconds unless asked for millis, and every caller in this object uses the
     * seconds form.
     */
    fun getCurrentTime(toMillisecond: Boolean = false): Long {
        val instant = ECSuperInstant.now()
        return if (toMillisecond) instant.toEpochMilli() else instant.toEpochSecond()
    }

    /**
     * @return 現在時間加 24 小時的 epoch milli
     */
    fun getNext24Hour(): Long {
        return ECSuperInstant
            .now()
            .plus(Duration.ofHours(24L))
            .toEpochMilli()
    }
    /**
     * @return 現在時間減 12 小時的 epoch milli
     */
    fun getLast12HourMilli(): Long{
        return ECSuperInstant
            .now()
            .minus(Duration.ofHours(12L))
            .toEpochMilli()
    }

    /**
     * Callers in this object pass epoch millis, and days are compared on the calendar date of each
     * converted value.
     */
    fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        return ECSuperLocalDateTime.of(timestamp1).toLocalDate()
            .isEqual(ECSuperLocalDateTime.of(timestamp2).toLocalDate())
    }

    fun getRelativeTimeString(context: Context, instant: Instant): String {
        return getRelativeTimeString(context, instant.epochSecond)
    }

    fun getRelativeTimeString(context: Context, startTimeStamps: Long, showFullTime: Boolean = true): String {
        // The duration is target minus now, so it is negative for past timestamps, and that sign
        // picks the "ago" or "later" word in every branch below.
        val duration = Duration.between(
            Instant.ofEpochSecond(getCurrentTime()),
            Instant.ofEpochSecond(startTimeStamps)
        )
        // Branches are tried in order on truncated values: under an hour gives minutes, under a
        // day gives hours, 30 or more days with showFullTime gives an absolute date, and anything
        // else gives days. For example, 90 minutes ago gives 1 hour ago, and 45 days ahead with
        // showFullTime false gives 45 days later.
        return when {
            duration.abs().toHours() == 0L -> {
                context.getString(
                    R.string.ecsuper_relative_time_string_in_minute,
                    duration.abs().toMinutes(),
                    context.getString(if (duration.isNegative) R.string.ecsuper_relative_time_string_ago else R.string.ecsuper_relative_time_string_later)
                )
            }
            duration.abs().toDays() == 0L -> {
                context.getString(
                    R.string.ecsuper_relative_time_string_in_hour,
                    duration.abs().toHours(),
                    context.getString(if (duration.isNegative) R.string.ecsuper_relative_time_string_ago else R.string.ecsuper_relative_time_string_later)
                )
            }
            duration.abs().toDays() >= 30 && showFullTime -> {
                getFormatDateTimeStringFromEpochSecond(startTimeStamps, DATE_FORMAT_UI)
            }
            else -> {
                context.getString(
                    R.string.ecsuper_relative_time_string_in_day,
                    duration.abs().toDays(),
                    context.getString(if (duration.isNegative) R.string.ecsuper_relative_time_string_ago else R.string.ecsuper_relative_time_string_later)
                )
            }
        }
    }

    /**
     * A null or non-numeric argument returns an empty string before any formatting.
     */
    fun getDurationString(startInSecond: String?, endInSecond: String?): CharSequence {
        val startTimestamp = startInSecond?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) } ?: return ""
        val endTimeStamp = endInSecond?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) } ?: return ""
        return String.format("%1\$s - %2\$s", startTimestamp.format(ECSuperDateFormatPattern.YMD), endTimeStamp.format(ECSuperDateFormatPattern.YMD))
    }

    fun getColoredDurationString(startInSecond: String?, endInSecond: String?, @ColorInt hourMinuteColor: Int): CharSequence {
        val startTimestamp = startInSecond?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) } ?: return ""
        val endTimeStamp = endInSecond?.toLongOrNull()?.let { ECSuperInstant.ofEpochSecond(it) } ?: return ""
        // The length of the HM pattern text is used as the width of the trailing time part that
        // gets coloured in each formatted timestamp.
        val (hourMinuteFormat, durationFormat) = ECSuperDateFormatPattern.HM.value to ECSuperDateFormatPattern.YMD_HM
        val start = startTimestamp.format(durationFormat)
        val end = endTimeStamp.format(durationFormat)
        val durationFormatString = "$start - $end"
        // This guard keeps both span starts from going negative, since setSpan throws on a
        // negative index.
        if (start.length < hourMinuteFormat.length || durationFormatString.length < hourMinuteFormat.length) return durationFormatString
        return SpannableStringBuilder(durationFormatString).apply {
            // Colours the last characters of the start text. If that width is 5 and start is 16
            // characters long, the span covers indices 11 to 16.
            setSpan(
                ForegroundColorSpan(hourMinuteColor),
                start.length - hourMinuteFormat.length,
                start.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Colours the same width at the very end of the combined string, which is the tail of
            // the end timestamp.
            setSpan(
                ForegroundColorSpan(hourMinuteColor),
                durationFormatString.length - hourMinuteFormat.length,
                durationFormatString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Uses month/day and a tilde separator, while the neighbouring range helpers use a dash.
     */
    fun getDateDuration(startInSecond: Long, endInSecond: Long): String {
        val startTimestamp = ECSuperInstant.ofEpochSecond(startInSecond)
        val endTimeStamp = ECSuperInstant.ofEpochSecond(endInSecond)
        return String.format(
            "%1\$s ~ %2\$s",
            startTimestamp.format(ECSuperDateFormatPattern.MM_DD),
            endTimeStamp.format(ECSuperDateFormatPattern.MM_DD)
        )
    }

    fun getFormatDuration(startInSecond: Long, endInSecond: Long): String {
        val startTimestamp = ECSuperInstant.ofEpochSecond(startInSecond)
        val endTimeStamp = ECSuperInstant.ofEpochSecond(endInSecond)
        return String.format(
            "%1\$s - %2\$s",
            startTimestamp.format(ECSuperDateFormatPattern.YMD_HM),
            endTimeStamp.format(ECSuperDateFormatPattern.YMD_HM)
        )
    }

    fun getDateFormatDuration(startInSecond: Long, endInSecond: Long): String {
        val startTimestamp = ECSuperInstant.ofEpochSecond(startInSecond)
        val endTimeStamp = ECSuperInstant.ofEpochSecond(endInSecond)
        return String.format(
            "%1\$s - %2\$s",
            startTimestamp.format(ECSuperDateFormatPattern.YMD),
            endTimeStamp.format(ECSuperDateFormatPattern.YMD)
        )
    }

    /**
     * Null or empty input gives an empty string, and both values must be present for a range.
     */
    fun getDurationFromIsoDateTime(startTimeInISO: String?, endTimeInISO: String?): String {
        if (startTimeInISO.isNullOrEmpty() || endTimeInISO.isNullOrEmpty()) return ""
        val startTimestamp = ECSuperInstant.parseDateTimeString(startTimeInISO)
        val endTimeStamp = ECSuperInstant.parseDateTimeString(endTimeInISO)
        return startTimestamp.format(ECSuperDateFormatPattern.YMD) + " - " + endTimeStamp.format(ECSuperDateFormatPattern.YMD)
    }

    /**
     * Despite the parameter name, any epoch-second value is formatted with the given pattern.
     */
    fun getFormatDateTimeStringFromEpochSecond(endTimestampInEpochSeconds: Long, @DateFormatPattern formatPattern: String): String {
        val endTime: ECSuperInstant = ECSuperInstant.ofEpochSecond(endTimestampInEpochSeconds)
        return endTime.format(formatPattern)
    }

    fun getFormatDateTimeStringFromIsoDateTime(isoDateTime: CharSequence, @DateFormatPattern format: String): String {
        return ECSuperTemporalAccessor.parse(isoDateTime).format(format)
    }

    /**
     * e.g. change "2022-06-01T06:56:20.035Z" to "2022/06/01"
     */
    fun getDateFormatUiStringFromIsoInstant(isoInstant: String): String {
        return getFormatDateTimeStringFromIsoDateTime(isoDateTime = isoInstant, format = DATE_FORMAT_UI)
    }

    /**
     * @return delay milli second for any time update
     */
    fun getTimerUpdateInterval(endTimestampInEpochSecond: Long): Long {
        // Picks a refresh period that matches the largest unit a countdown shows. A past end gives
        // Long.MAX_VALUE, a day or more gives 3,600,000 ms, an hour or more gives 60,000 ms, and
        // anything less gives 1,000 ms. For example, 90 minutes left gives 60,000.
        val timeDiffSecond = endTimestampInEpochSecond - getCurrentTime()
        if (timeDiffSecond < 0L) return Long.MAX_VALUE
        val duration = Duration.ofSeconds(timeDiffSecond)
        if (duration.toDays() > 0) return ChronoUnit.HOURS.duration.toMillis()
        return if (duration.toHours() > 0) ChronoUnit.MINUTES.duration.toMillis() else ChronoUnit.SECONDS.duration.toMillis()
    }

    fun getCountDownTimeString(timestampInEpochSecond: String?): String? {
        val now: Instant = Instant.ofEpochSecond(getCurrentTime())
        // A null argument returns null through the elvis operator, and non-numeric text makes
        // toLong throw, which the catch turns into null.
        val end: Instant = try {
            Instant.ofEpochSecond(timestampInEpochSecond?.toLong() ?: return null)
        } catch (ignore: NumberFormatException) {
            ignore.printStackTrace()
            return null
        }
        // Only strictly future times produce a label.
        if (end.isBefore(now) || end == now) return null
        val duration = Duration.between(now, end)
        val days: Long? = duration.toDays()
        // Each smaller unit is what remains after the larger units are subtracted, so the values
        // are remainders and not totals.
        val remainingHours: Long? = duration.minusDays(days!!).toHours()
        val remainingMinutes: Long? = duration.minusDays(days).minusHours(remainingHours!!).toMinutes()
        val remainingSeconds: Long? = duration.minusDays(days).minusHours(remainingHours).minusMinutes(remainingMinutes!!).seconds
        // The label shows only the two largest units. For example, 1 day 2 hours 30 minutes gives
        // "01天02時", 3 hours 5 minutes gives "03時05分", and 45 seconds gives "45秒".
        return when {
            days > 0 -> String.format(Locale.TAIWAN, "%02d天%02d時", days, remainingHours)
            remainingHours > 0 -> String.format(Locale.TAIWAN, "%02d時%02d分", remainingHours, remainingMinutes)
            remainingMinutes > 0 -> String.format(Locale.TAIWAN, "%02d分%02d秒", remainingMinutes, remainingSeconds)
            else -> String.format(Locale.TAIWAN, "%d秒", remainingSeconds)
        }
    }

    /**
     * 重試延遲時間，每多重試一次就加倍
     *
     * @param counts 重試次數
     * @param defaultTime default value for delay
     * @return defaultTime 乘以 2 的 counts 次方
     */
    fun curveDelayTime(@IntRange(from = 0) counts: Int, @IntRange(from = 0) defaultTime: Long): Long {
        // Counts 3 with defaultTime 500 gives 500 × 8 = 4000. The product goes through a Double,
        // and Kotlin's toLong clamps a result that is too large to Long.MAX_VALUE.
        return if (counts > 0) (defaultTime * Math.pow(2.0, counts.toDouble())).toLong() else defaultTime
    }

    /**
     * used to calculate ongoing section,
     * [startIsoDateTime], [endIsoDateTime] are ISO date time strings
     * @return true when now is between the start & end time
     * */
    fun isOngoingNow(startIsoDateTime: String, endIsoDateTime: String): Boolean {
        val now = getCurrentTime()
        val start = getEpochSecondFromIsoDateTimeString(startIsoDateTime)
        val end = getEpochSecondFromIsoDateTimeString(endIsoDateTime)
        // The window is half-open in epoch seconds: the start second counts as ongoing, the end
        // second does not.
        return start <= now && now < end
    }

    fun getHalfYearAgoTimestampFromNow(toEpochMilli: Boolean): Long {
        // Steps six months back from the current offset date-time, then converts the result to an
        // instant.
        val halfYearAge = ECSuperOffsetDateTime.now().minusMonth(6).toInstant()
        return if (toEpochMilli) halfYearAge.toEpochMilli() else halfYearAge.toEpochSecond()
    }

    fun getEpochSecondFromIsoDateTimeString(isoDateTimeString: CharSequence): Long {
        return ECSuperInstant.parseDateTimeString(isoDateTimeString).toEpochSecond()
    }

    /**
     * @return ISO_INSTANT date time, e.g. 2023-01-30T23:00:00Z
     */
    fun getIsoInstantStringFromEpochMilli(epochMilli: Long): String = ECSuperInstant.ofEpochMilli(epochMilli).toString()
    /**
     * Renders the instant's toString form, which per the sibling method's doc is ISO instant text.
     */
    fun getIsoInstantStringFromEpochSecond(epochSecond: Long): String = ECSuperInstant.ofEpochSecond(epochSecond).toString()
    fun getEpochSecondFromIsoInstantString(isoInstantString: CharSequence): Long = ECSuperInstant.parseInstantString(isoInstantString).toEpochSecond()
    /**
     * Parses with the threeten Instant directly, which throws DateTimeParseException on text that
     * is not an ISO instant.
     */
    fun getEpochMilliFromIsoInstantString(isoInstantString: CharSequence): Long = Instant.parse(isoInstantString).toEpochMilli()

    /**
     * @param isoInstantString with ZoneId 'z', e.g. "2023-05-30T13:45:30z"
     * @return local date time set by system default
     */
    fun getLocalDateTimeFromIsoInstantString(isoInstantString: CharSequence): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochSecond(getEpochSecondFromIsoDateTimeString(isoInstantString)), ZoneId.systemDefault())


    /**
     * A null context gives an empty string. Future timestamps are clamped to now, so a message
     * never shows a time later than the present.
     */
    fun getMessageTimeString(context: Context?, timestampInEpochSeconds: Long, showDate: Boolean): String {
        if (null == context) return ""
        val now = getCurrentTime()
        // use current time as source if input time is future
        val source = if (timestampInEpochSeconds > now) now else timestampInEpochSeconds
        // Converts both seconds to millis because isSameDay works on the millis form. The date
        // replaces the clock only when showDate is set and the day differs.
        if (showDate && !isSameDay(TimeUnit.SECONDS.toMillis(now), TimeUnit.SECONDS.toMillis(source))) {
            return getFormatDateTimeStringFromEpochSecond(source, DATE_FORMAT_UI)
        }
        // Reads hour and minute back out of the HH:mm text for a 12-hour display. Hours 0 to 11
        // use the am string unchanged, 12 stays 12 with pm, and 13 to 23 drop 12, so 15:07 becomes
        // pm 3 and 7.
        return getFormatDateTimeStringFromEpochSecond(source, PATTERN_HM).split(":".toRegex()).let { splits ->
            val hour = splits[0].toInt()
            val minute = splits[1].toInt()
            if (hour < 12) context.getString(R.string.ecsuper_message_send_time_am, hour, minute) else context.getString(
                R.string.ecsuper_message_send_time_pm,
                if (hour > 12) hour - 12 else hour,
                minute
            )
        }
    }

    /**
     * @return video duration format with "h:mm:ss" or "mm:ss" (when < an hour)
     */
    fun getVideoDuration(timeInMillis: Long): String {
        // Hours are the total hour count, not wrapped at 24. For example, 3,725,000 ms gives
        // "1:02:05" and 125,000 ms gives "2:05".
        val duration = Duration.ofMillis(timeInMillis)
        val hours: Long? = duration.toHours()
        val minutes: Long? = duration.minusHours(hours!!).toMinutes()
        val seconds: Long? = duration.minusHours(hours).minusMinutes(minutes!!).seconds
        return if (hours > 0) {
            String.format(Locale.TAIWAN, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.TAIWAN, "%d:%02d", minutes, seconds)
        }
    }

    /**
     * Reads the wall-clock value in the device's default zone, so the same fields give different
     * millis on devices in different zones.
     */
    private fun getEpochMilliFromLocalDateTime(dateTime: LocalDateTime): Long = dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    /**
     * Month is 1 to 12, and out-of-range fields make LocalDateTime.of throw DateTimeException.
     */
    fun getEpochMilliFromTimeSetting(year: Int, month: Int, dayOfMonth: Int, hour: Int = 0, minute: Int = 0, second: Int = 0): Long {
        return getEpochMilliFromLocalDateTime(LocalDateTime.of(year, month, dayOfMonth, hour, minute, second))
    }

    fun getLocalDateTimeFromEpochMillis(epochMilli: Long): LocalDateTime {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), ZoneId.systemDefault())
    }

    fun isAboveAge18(birthday: String?): Boolean {
        try {
            // Adds 18 years to the birth date, so the 18th birthday itself already counts as
            // adult. A null or unparseable birthday is caught below and gives false.
            val limitDate: ECSuperLocalDate = ECSuperLocalDate.parse(birthday).plusYears(18)
            val now: ECSuperLocalDate = ECSuperLocalDate.now()
            return now.isAfter(limitDate) || now.isEqual(limitDate)
        } catch (ignore: NullPointerException) {
            ignore.printStackTrace()
        } catch (ignore: DateTimeParseException) {
            ignore.printStackTrace()
        }
        return false
    }

    /**
     * @return true when the instant is greater than now minus 5 minutes
     */
    fun isUserOnline(epochSecond: Long): Boolean {
        val instant = ECSuperInstant.ofEpochSecond(epochSecond)
        // The comparison is strict, so a timestamp exactly five minutes old counts as offline.
        return instant.isAfter(ECSuperInstant.now().minus(Duration.ofMinutes(5L)))
    }

    fun getOnlineTimeString(context: Context, timeInISO: String): String {
        // Text that is not an ISO instant gives an empty string instead of a parse exception.
        val onlineTimestampInEpochSeconds = runCatching { Instant.parse(timeInISO) }.getOrNull() ?: return ""
        return getOnlineTimeString(context, onlineTimestampInEpochSeconds.epochSecond)
    }

    fun getOnlineTimeString(context: Context, onlineTimestampInEpochSeconds: Long): String {
        val now = getCurrentTime()
        // A future timestamp gives an empty string.
        if (onlineTimestampInEpochSeconds > now) return ""
        val duration = Duration.ofSeconds(now - onlineTimestampInEpochSeconds)
        val days: Long? = duration.toDays()
        val hours: Long? = duration.minusDays(days!!).toHours()
        val minutes: Long? = duration.minusDays(days).minusHours(hours!!).toMinutes()
        // Buckets are checked from largest to smallest. For example, 200 days gives over half a
        // year, 45 days gives 45 / 30 = 1, 20 days gives 20 / 7 = 2, 29 days gives 4 capped to 3,
        // 3 hours gives 3, 10 minutes gives 10, and under 5 minutes gives the "just" string.
        return when {
            days >= 180 -> context.getString(R.string.ecsuper_online_status_over_half_a_year)
            days >= 30 -> context.getString(R.string.ecsuper_online_status_within_half_a_year, days / 30)
            days >= 7 -> context.getString(R.string.ecsuper_online_status_within_a_month, min(days / 7, 3))
            days > 0 -> context.getString(R.string.ecsuper_online_status_within_a_week, days)
            hours > 0 -> context.getString(R.string.ecsuper_online_status_within_a_day, hours)
            minutes!! >= 5 -> context.getString(R.string.ecsuper_online_status_within_an_hour, minutes)
            else -> context.getString(R.string.ecsuper_online_status_just)
        }
    }
}
