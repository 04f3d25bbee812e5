/*
 * Parses an ISO date-time into a wrapper, then renders it with a pattern; both format overloads
 * end in the string-pattern one.
 */
package com.yahoo.mobile.client.android.libs.ecmix.time

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAccessor

class ECSuperTemporalAccessor(private val accessor: TemporalAccessor) {
    companion object {
        fun parse(isoDateTime: CharSequence): ECSuperTemporalAccessor {
            val accessor = DateTimeFormatter.ISO_DATE_TIME.parse(isoDateTime)
            return ECSuperTemporalAccessor(accessor)
        }
    }

    internal fun format(pattern: ECSuperDateFormatPattern): String {
        return format(pattern.value)
    }

    fun format(pattern: String): String {
        // withZone makes the formatter use the device's current default zone, so the same input
        // can print differently across devices.
        return DateTimeFormatter.ofPattern(pattern)
            .withZone(ZoneId.systemDefault())
            .format(accessor)
    }
}
