
/*
 * Formats and cleans strings for display: JSON text, URLs, hashes, colours, prices, file sizes,
 * masked IDs and styled spans, plus dates and relative times from epoch seconds or ISO-8601 text.
 * Number formatting funnels through the Double form of getNumberStringWithComma, which the Int and
 * String forms and getPrice reach by converting first. Date ranges pass seconds through
 * getTimeString(String, format) into getTimeString(Long, format), which formats in the Asia/Taipei
 * zone. ISO input goes through getTimeFromISO to a Calendar that getDurationFromISO and
 * getRelativeTimeFromISO reuse. The object has no properties, and formatters are built on each
 * call.
 */
package com.yahoo.mobile.client.android.ecstore.utils

import android.annotation.TargetApi
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import com.yahoo.mobile.client.android.ecstore.ui.CenteredImageSpan
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.log10
import kotlin.math.pow

object StringUtils {

/**
 * replace the string "[]" to "null".
 */
fun String?.replaceEmptyArrayByNull() = this?.replace("""\[(\s*)\]""".toRegex(), "null") ?: ""

/**
 * Only "undefined" wrapped in double quotes is matched, so a quoted JSON value turns into a bare
 * null literal and unquoted text is left as is; a null receiver gives "".
 */
fun String?.replaceUndefinedByNull() = this?.replace("\"undefined\"".toRegex(), "null") ?: ""

/**
 * replace the string "undefined" to "0".
 */
fun String?.replaceUndefinedByZero() = this?.replace("\"undefined\"".toRegex(), "0") ?: ""

@TargetApi(Build.VERSION_CODES.N)
@JvmStatic fun String?.fromHtml(): Spanned {
    // Legacy mode is used only when SDK_INT is strictly above N; N itself and lower take the
    // one-argument call.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
        android.text.Html.fromHtml(this, android.text.Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        android.text.Html.fromHtml(this)
    }
}

fun String?.decodeURL(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }

    var result = ""
    try {
        // A '%' not followed by two hex digits is turned into "%25" so URLDecoder does not reject
        // it, e.g. "50%off" becomes "50%25off" and decodes back to "50%off".
        val encoded = this.orEmpty().replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
        result = URLDecoder.decode(encoded, "UTF-8")
    } catch (e: IllegalArgumentException) {
        YCrashManager.logHandledException(e)
    } catch (e: UnsupportedEncodingException) {
        YCrashManager.logHandledException(e)
    }

    return result
}

/**
 *  Make sure to place the backslash (\) first, before adding the others escape characters:
 **/
fun String?.escapeJson(): String {
    // Example: a'b\ becomes a\'b\\. If quotes were escaped first, the backslash added before each
    // quote would be doubled again.
    return this?.replace("""\\""".toRegex(), """\\\\""")?.replace("""'""".toRegex(), """\\'""")
        ?: ""
}

fun repeat(string: String, times: Int): String {
    // Delegates to Kotlin's String.repeat, which throws for a negative count.
    return string.repeat(times)
}

/**
 * A null receiver yields the code point 0; Character.toChars throws for a value that is not a
 * valid code point.
 */
fun Int?.getUnicodeString(): String =
    String(Character.toChars(this ?: 0))

fun Double?.getNumberStringWithComma(): String {
    // "#,###" groups thousands and keeps no fraction digits, so 1234567.0 gives "1,234,567"; a
    // null receiver formats 0.0 and gives "0".
    return DecimalFormat("#,###").format(this ?: 0.0) as String
}

fun Int?.getNumberStringWithComma(): String = this?.toDouble().getNumberStringWithComma()

/**
 * Text that is not a number parses to null and therefore prints "0".
 */
fun String?.getNumberStringWithComma(): String = this?.toDoubleOrNull().getNumberStringWithComma()

fun List<String?>?.getPredicateStringWithComma(): String {
    if (this != null) {
        // Null elements are joined as the text "null"; a null list gives "".
        return this.joinToString(",")
    }
    return ""
}

fun String?.getYoutubeVideoId(): String? {
    if (this.isNullOrEmpty()) return null
    with(Uri.parse(this)) {
        return when (host) {
            "youtu.be" -> lastPathSegment
            else -> null
        }
    }
}

fun String?.parseColor(defaultColor: Int?): Int? {

    return if (isNullOrEmpty()) {
        defaultColor
    } else {
        try {
            // A missing '#' is added, so "ff0000" and "#ff0000" parse the same; text
            // Color.parseColor rejects falls back to defaultColor.
            val hexColor = if (startsWith("#")) this else "#$this"
            Color.parseColor(hexColor)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            defaultColor
        }
    }
}

fun String?.getMD5(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }
    try {
        val messageDigest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray() encodes as UTF-8, so the hash depends on the UTF-8 bytes of the
        // text.
        messageDigest.update(this.toByteArray())
        messageDigest.digest()?.apply {
            val s = StringBuilder()
            forEach {
                // Masking with 0xFF makes each byte unsigned before conversion; a byte like 0x0a
                // would otherwise print as "a", so the loop pads it to "0a" and the result is 32
                // lowercase hex characters.
                var h = Integer.toHexString(0xFF and it.toInt())
                while (h.length < 2) {
                    h = "0$h"
                }
                s.append(h)
            }
            return s.toString()
        }
        return ""
    } catch (e: NoSuchAlgorithmException) {
        return ""
    }
}

fun getCompoundString(icon: Drawable?, str: String?): SpannableStringBuilder {
    // Index 0 is a placeholder covered by the image span, followed by two spaces before str; with
    // a null icon the literal "?  " stays visible.
    val ssb = SpannableStringBuilder("?  ")

    icon?.apply {
        // The span draws the drawable at its bounds, so they are set to the intrinsic size first.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        ssb.setSpan(
            object : CenteredImageSpan() {
                override fun getDrawable(): Drawable {
                    return icon
                }
            },
            0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    ssb.append(str)

    return ssb
}

fun String?.getCompoundString(icon: Drawable?): SpannableStringBuilder = getCompoundString(icon, this)

/**
 * Calculate the formatted duration string from the start and end time in seconds
 * @return string in the format %1$s - %2$s
 */
@JvmStatic fun getDurationString(startTimeInSeconds: String?, endTimeInSeconds: String?): CharSequence {
    // Both inputs are epoch seconds as text; a non-numeric one is not rejected here and formats as
    // an empty side of the range.
    if (startTimeInSeconds.isNullOrEmpty() || endTimeInSeconds.isNullOrEmpty()) {
        return ""
    }

    return String.format(
        "%1\$s - %2\$s",
        getTimeString(startTimeInSeconds, "yyyy/MM/dd"),
        getTimeString(endTimeInSeconds, "yyyy/MM/dd")
    )
}

/**
 * Both sides use month/day without leading zeros, joined by " ~ ".
 */
fun getDateDuration(startTimeInSeconds: Long, endTimeInSeconds: Long): String {
    return String.format(
        "%1\$s ~ %2\$s",
        getTimeString(startTimeInSeconds, "M/d"),
        getTimeString(endTimeInSeconds, "M/d")
    )
}

fun getDateFormatDuration(startTimestamp: Long, endTimestamp: Long): String {
    return String.format(
        "%1\$s - %2\$s",
        getTimeString(startTimestamp, "yyyy/MM/dd"),
        getTimeString(endTimestamp, "yyyy/MM/dd")
    )
}

/**
 * Same as getDateFormatDuration but with hours and minutes on each side.
 */
fun getFormatDuration(startTimestamp: Long, endTimestamp: Long): String {
    return String.format(
        "%1\$s - %2\$s",
        getTimeString(startTimestamp, "yyyy/MM/dd HH:mm"),
        getTimeString(endTimestamp, "yyyy/MM/dd HH:mm")
    )
}

@JvmStatic fun getDurationString(start: String?, end: String?, colorHighlight: Int): CharSequence {
    if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
        return ""
    }

    val startString = getTimeString(start, "yyyy/MM/dd " + "HH:mm")
    val endString = getTimeString(end, "yyyy/MM/dd " + "HH:mm")
    val str = "$startString - $endString"

    // A side that failed to parse formats as "", so spans are skipped rather than placed at
    // negative offsets.
    if (startString.length < 5 || str.length < 5) {
        return str
    }

    val ssb = SpannableStringBuilder(str)
    // With the "yyyy/MM/dd HH:mm" pattern, the last five characters of each side are the HH:mm
    // part, so only the clock times get the highlight colour.
    ssb.setSpan(
        ForegroundColorSpan(colorHighlight),
        startString.length - 5,
        startString.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    ssb.setSpan(
        ForegroundColorSpan(colorHighlight),
        str.length - 5,
        str.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return ssb
}

@JvmStatic fun getStrikeOutPriceSpannable(price: String?): SpannableStringBuilder {
    val ssb = SpannableStringBuilder()

    // A null or empty price returns an empty builder with no span.
    if (!price.isNullOrEmpty()) {
        ssb.append(price)
        ssb.setSpan(
            StrikethroughSpan(),
            0,
            ssb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return ssb
}

fun getUnderlineSpannable(string: String?): SpannableStringBuilder {
    val ssb = SpannableStringBuilder()

    if (!string.isNullOrEmpty()) {
        ssb.append(string)
        ssb.setSpan(
            UnderlineSpan(),
            0,
            ssb.length,
            0
        )
    }

    return ssb
}

@JvmStatic fun getMaskUserId(displayName: String?, userId: String?): String {
    if (!displayName.isNullOrEmpty()) {
        return displayName
    }

    // Example: userId "abcdefgh" gives len 4, leftAsterisks 2 and exposedCharsMaxIndex 6, so the
    // result is "ab****gh"; the middle half is masked.
    val len = userId.orEmpty().length / 2
    val leftAsterisks = (userId.orEmpty().length - len) / 2
    val exposedCharsMaxIndex = userId.orEmpty().length - leftAsterisks
    return StringBuilder().append(userId?.substring(0, leftAsterisks))
        .append("*".repeat(len))
        .append(userId?.substring(exposedCharsMaxIndex)).toString()
}

@JvmStatic fun getPrice(price: String?): String {
    if (price == null) {
        return ""
    }

    // A trailing ".0" is cut before formatting, e.g. "1234.0" gives "$1,234"; text that is not a
    // number gives "$0".
    return if (price.endsWith(".0")) {
        "$".plus(price.substring(0, price.length - 2).getNumberStringWithComma())
    } else {
        "$".plus(price.getNumberStringWithComma())
    }
}

fun getFormatFileSize(size: Long?): String {
    if (size == null) {
        return "0"
    }
    val units = arrayOf("B", "kB", "MB", "GB", "TB")
    // Counts how many times 1024 fits, e.g. 1536 gives 1.06, truncated to 1, so the result is "1.5
    // kB"; size 0 gives log10 of -Infinity, which falls outside 0..4 and returns "0", as does
    // anything of 1024^5 bytes or more.
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
    return if (digitGroups in 0..4) {
        "${DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
    } else {
        "0"
    }
}

fun getTimeFromISO(iso: String?): Calendar? {
    if (iso.isNullOrEmpty()) {
        return null
    }

    try {
        // "Z" becomes "+00:00", then the colon of the trailing offset is dropped, so
        // "T10:00:00+08:00" becomes "T10:00:00+0800", the form the Z pattern letter parses.
        val isoString =
            iso.replace("Z", "+00:00").replaceFirst("""(.+)(\+|-)(\d+):(\d+)""".toRegex(), "$1$2$3$4")

        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        calendar.time = sdf.parse(isoString)
        return calendar
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    return null
}

fun getTimeFromSeconds(seconds: String?): Calendar? {
    return try {
        val calendar = Calendar.getInstance()
        // A null input gives the epoch start; non-numeric text throws NumberFormatException and
        // yields null.
        calendar.timeInMillis = TimeUnit.SECONDS.toMillis(seconds?.toLong() ?: 0L)
        calendar
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        null
    }
}

fun getDurationFromISO(startISO: String?, endISO: String?): String {
    val startTime = getTimeFromISO(startISO)
    val endTime = getTimeFromISO(endISO)

    if (startTime == null || endTime == null) {
        return ""
    }

    val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    // Both ends are shown in Asia/Taipei time whatever offset the ISO text carried; either side
    // failing to parse gives "".
    formatter.timeZone = TimeZone.getTimeZone("Asia/Taipei")
    return formatter.format(startTime.time) + " - " + (formatter.format(endTime.time))
}

fun getRelativeTimeFromISO(iso: String?, nowInMillis: Long): CharSequence {
    val calendar = getTimeFromISO(iso)

    return if (calendar != null) {
        // Minute resolution, so differences under a minute are reported at that granularity;
        // unparsable input gives "".
        DateUtils.getRelativeTimeSpanString(
            calendar.timeInMillis,
            nowInMillis,
            DateUtils.MINUTE_IN_MILLIS
        )
    } else {
        ""
    }
}

@JvmStatic fun Long?.getRelativeTimeString(): CharSequence {

    return DateUtils.getRelativeTimeSpanString(
        TimeUnit.SECONDS.toMillis(this ?: 0),
        System.currentTimeMillis(),
        DateUtils.MINUTE_IN_MILLIS
    )
}

@JvmStatic fun Long?.getRelativeTimeString(prefix: CharSequence, delimiter: CharSequence): CharSequence {

    return TextUtils.concat(prefix, delimiter, this.getRelativeTimeString())
}

fun String?.getTimeAgoString(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }
    // Non-numeric text returns "", like empty or null text.
    val timestamp = this?.toLongOrNull() ?: return ""
    val past =
        org.threeten.bp.Instant.ofEpochSecond(timestamp).atOffset(org.threeten.bp.ZoneOffset.UTC)
    val now = org.threeten.bp.Instant.now().atOffset(org.threeten.bp.ZoneOffset.UTC)
    val duration = org.threeten.bp.Duration.between(past, now)
    // Branches are checked in order on the elapsed time, e.g. 90 minutes fails the one-hour test
    // and passes the one-day test, giving HOURS.between = 1 and "1小時前"; a future timestamp has a
    // negative duration and falls into the first branch.
    return when {
        duration < org.threeten.bp.Duration.ofMinutes(5) -> "剛"
        duration < org.threeten.bp.temporal.ChronoUnit.HOURS.duration -> {
            val timeAgo = org.threeten.bp.temporal.ChronoUnit.MINUTES.between(past, now)
            String.format("%d分鐘前", timeAgo)
        }
        duration < org.threeten.bp.temporal.ChronoUnit.DAYS.duration -> {
            val timeAgo = org.threeten.bp.temporal.ChronoUnit.HOURS.between(past, now)
            String.format("%d小時前", timeAgo)
        }
        duration < org.threeten.bp.temporal.ChronoUnit.WEEKS.duration -> {
            val timeAgo = org.threeten.bp.temporal.ChronoUnit.DAYS.between(past, now)
            String.format("%d天前", timeAgo)
        }
        // ChronoUnit.MONTHS.duration is an estimated month length, so this branch covers one week
        // up to about 30 days and reports whole weeks.
        duration < org.threeten.bp.temporal.ChronoUnit.MONTHS.duration -> {
            val timeAgo = org.threeten.bp.temporal.ChronoUnit.WEEKS.between(past, now)
            String.format("%d週前", timeAgo)
        }
        duration < org.threeten.bp.Duration.ofDays(180) -> {
            val timeAgo = org.threeten.bp.temporal.ChronoUnit.MONTHS.between(past, now)
            String.format("%d個月前", timeAgo)
        }
        else -> DateUtils.formatDateTime(
            null,
            timestamp * 1000,
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
        )
    }
}

@JvmStatic fun String?.getTimeString(): String {
    val currentDate = Calendar.getInstance()
    val now = currentDate.timeInMillis.let {
        TimeUnit.MILLISECONDS.toSeconds(it)
    }
    val time = this?.toLongOrNull() ?: return ""

    // Past and future times are both measured as a positive gap; shouldTime only picks the suffix,
    // "前" for past and "後" for future.
    val shouldTime = now >= time
    val secondInterval = if (shouldTime) {
        (now - time)
    } else {
        (time - now)
    }
    // Example: a time 7200 seconds ago gives 120 minutes, which fails the first test, then 2
    // hours, which passes the second, giving "2 小時前".
    return when {
        secondInterval / 60 < 60 -> {
            // 時間差小於60分
            String.format(
                Locale.getDefault(),
                "%d 分鐘%s",
                secondInterval / 60,
                if (!shouldTime) "後" else "前"
            )
        }
        secondInterval / 3600 < 24 -> {
            // 時間差1~23小時
            String.format(
                Locale.getDefault(),
                "%d 小時%s",
                secondInterval / 3600,
                if (!shouldTime) "後" else "前"
            )
        }
        secondInterval / (3600 * 24) < 30 -> {
            // 時間差1~29天
            String.format(
                Locale.getDefault(),
                "%d 天%s",
                secondInterval / (3600 * 24),
                if (!shouldTime) "後" else "前"
            )
        }
        else -> {
            // 時間差30天以上，顯示日期
            DateUtils.formatDateTime(
                null,
                time * 1000,
                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
            )
        }
    }
}

@JvmStatic fun getTimeString(timestamp: Long?, format: String): String {
    if (timestamp == null) {
        return ""
    }
    // Scales the value by 1000, i.e. treats it as seconds
    val date = Date(TimeUnit.MILLISECONDS.toMicros(timestamp))
    // The pattern uses the default locale and the zone is fixed to Asia/Taipei, so output does not
    // follow the device time zone.
    val dateFormat = SimpleDateFormat(format, Locale.getDefault())
    dateFormat.timeZone = TimeZone.getTimeZone("Asia/Taipei")
    return dateFormat.format(date)
}

@JvmStatic fun getTimeString(timeInSeconds: String?, format: String): String {
    // Text that is not a number becomes null and therefore "".
    return getTimeString(timeInSeconds?.toLongOrNull(), format)
}

fun getFormatedString(string: String?, delimiter: String, charsno: Int): String {
    // Null gives "", and strings no longer than charsno come back unchanged.
    if (string.isNullOrEmpty() || string.length <= charsno) {
        return if (string == null) "" else string
    }
    val list: MutableList<String> = ArrayList()
    // Splits into charsno-sized chunks, the last possibly shorter, e.g. "123456789" with "-" and 3
    // gives "123-456-789"; step requires charsno to be positive and throws otherwise.
    for (i in string.indices step charsno) {
        list.add(string.substring(i, (i + charsno).coerceAtMost(string.length)))
    }
    return list.joinToString(delimiter)
}

fun String?.copySubString(): String? =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) this?.let { String(it.toCharArray()) } else this
}
