/*
 * Wraps an OffsetDateTime from ECSuperClock, steps it back by whole months and converts it to an
 * ECSuperInstant.
 */
package com.yahoo.mobile.client.android.libs.ecmix.time

import org.threeten.bp.OffsetDateTime

internal class ECSuperOffsetDateTime(private val dateTime: OffsetDateTime) {
    companion object {
        fun now() = ECSuperClock.newOffsetDateTime()
    }

    fun minusMonth(months: Long) = ECSuperOffsetDateTime(dateTime.minusMonths(months))

    fun toInstant() = ECSuperInstant(dateTime.toInstant())
}
