/*
 * Wraps a LocalDateTime made from epoch milliseconds in the system default zone, so the same
 * millis give different wall-clock values in different zones. For example, 0 ms in a UTC+8 zone is
 * 1970-01-01T08:00. Comparisons and toLocalDate keep that zone's view.
 */
package com.yahoo.mobile.client.android.libs.ecmix.time

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

internal class ECSuperLocalDateTime(private val dateTime: LocalDateTime) {
    companion object {
        fun of(millis: Long): ECSuperLocalDateTime {
            return ECSuperLocalDateTime(
                LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(millis),
                    ZoneId.systemDefault()
                )
            )
        }
    }

    fun isAfter(other: ECSuperLocalDateTime) = dateTime.isAfter(other.dateTime)
    fun isBefore(other: ECSuperLocalDateTime) = dateTime.isBefore(other.dateTime)

    fun isEqual(other: ECSuperLocalDateTime) = dateTime.isEqual(other.dateTime)

    fun toLocalDate() = ECSuperLocalDate(dateTime.toLocalDate())
}
