/*
 * Single source of the current time for the ECSuper wrappers: each factory reads the clock set
 * through setMockClock when there is one, otherwise the system clock and default zone. Passing
 * null goes back to system time.
 */
package com.yahoo.mobile.client.android.libs.ecmix.time

import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime

internal object ECSuperClock {
    private var mockClock: Clock? = null

    fun setMockClock(clock: Clock?) {
        mockClock = clock
    }

    fun newInstant(): ECSuperInstant {
        val instant = mockClock?.let {
            Instant.now(it)
        } ?: Instant.now()
        return ECSuperInstant(instant)
    }

    fun newLocalDate(): ECSuperLocalDate {
        val localDate = mockClock?.let {
            LocalDate.now(it)
        } ?: LocalDate.now()
        return ECSuperLocalDate(localDate)
    }

    fun newOffsetDateTime(): ECSuperOffsetDateTime {
        val offsetDateTime = mockClock?.let {
            OffsetDateTime.now(it)
        } ?: OffsetDateTime.now()
        return ECSuperOffsetDateTime(offsetDateTime)
    }
}
