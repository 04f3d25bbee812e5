package com.yahoo.mobile.client.android.libs.ecmix.time

import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class ECSuperInstant(private val instant: Instant) {
    companion object {
        private var mockClock: Clock? = null

        fun setMockClock(clock: Clock?) {
            mockClock = clock
        }

        fun now() = ECSuperClock.newInstant()

        /**
         * Converts a string to instant time.
         *
         * @param text Should be a string representing a time in UTC in the format: "yyyy-MM-ddTHH:mm:ss.SSSZ".
         * If the time does not fit this format, zero time with be returned.
         */
        fun parseDateTimeString(text: CharSequence): ECSuperInstant {
            // ISO_DATE_TIME needs an offset and allows a zone id. Any parse failure returns epoch
            // zero instead of throwing, so bad input looks like 1970-01-01T00:00Z.
            return ECSuperInstant(runCatching {
                ZonedDateTime.parse(text, DateTimeFormatter.ISO_DATE_TIME)
                    .toInstant()
            }.getOrElse {
                Instant.ofEpochSecond(0)
            })
        }

        fun ofEpochMilli(time: Long) = ECSuperInstant(Instant.ofEpochMilli(time))

        fun ofEpochSecond(time: Long) = ECSuperInstant(Instant.ofEpochSecond(time))

        /**
         * Converts a string to instant time.
         *
         * @param text Should be a string representing a time in UTC in the format: "yyyy-MM-ddTHH:mm:ss.SSSZ".
         * If the time does not fit this format, zero time with be returned.
         */
        fun parseInstantString(text: CharSequence): ECSuperInstant {
            return ECSuperInstant(runCatching {
                // A failure here also returns epoch zero, so callers cannot tell bad text from
                // that instant.
                Instant.parse(text)
            }.getOrElse {
                Instant.ofEpochSecond(0)
            })
        }
    }

    /**
     * @param pattern Date format pattern to use.
     * @return The formatted date in system timezone.
     */
    internal fun format(pattern: ECSuperDateFormatPattern) = format(pattern.value)

    /**
     * @param pattern Date format pattern to use.
     * @return The formatted date in system timezone.
     */
    fun format(pattern: String): String {
        // Builds a new formatter each call, and an invalid pattern throws. The device zone is read
        // at call time: epoch zero with YMD at UTC-5 gives "1969/12/31".
        return DateTimeFormatter.ofPattern(pattern)
            .withZone(ZoneId.systemDefault())
            .format(instant)
    }

    /**
     * @return Millisecond representation of this instance
     */
    fun toEpochMilli() = instant.toEpochMilli()

    /**
     * @return Second representation of this instance
     */
    fun toEpochSecond() = instant.epochSecond

    override fun toString() = instant.toString()

    /**
     * Instances never change. plus and minus return new wrappers.
     */
    fun plus(duration: Duration) = ECSuperInstant(instant.plus(duration))

    fun minus(duration: Duration) = ECSuperInstant(instant.minus(duration))

    fun isAfter(other: ECSuperInstant) = instant.isAfter(other.instant)
    fun isBefore(other: ECSuperInstant) = instant.isBefore(other.instant)
}
