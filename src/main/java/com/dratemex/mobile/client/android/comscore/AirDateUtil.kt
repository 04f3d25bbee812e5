package com.dratemex.mobile.client.android.comscore

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Turns a media item's publish time into the air date Comscore expects (yyyy-MM-dd, UTC).
 */
object AirDateUtil {

    private const val COMSCORE_DATE_PATTERN = "yyyy-MM-dd"

    /**
     * Publish times come as ISO-8601 UTC date-times; the date alone is also read.
     */
    private val PUBLISH_TIME_PATTERNS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd HH:mm:ss",
        COMSCORE_DATE_PATTERN
    )

    /**
     * Returns null for a null, empty or unreadable publish time, so the caller falls back to its
     * default.
     */
    fun parseDateForComscore(publishTime: String?): String? {
        if (publishTime.isNullOrEmpty()) {
            return null
        }
        for (pattern in PUBLISH_TIME_PATTERNS) {
            val parser = SimpleDateFormat(pattern, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
                isLenient = false
            }
            try {
                val date = parser.parse(publishTime) ?: continue
                return SimpleDateFormat(COMSCORE_DATE_PATTERN, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(date)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }
}
