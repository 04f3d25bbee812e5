package com.yahoo.mobile.client.android.ecauction.util

import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

object AucInstantUtil {

    /**
     * returns an instance of an [Instant] by the current time truncated to minutes
     * To truncate to minutes is to make sure the [Instant.getEpochSecond] will be:
     * - dividable by 60
     * - divided by 60, nanoSecond will be 0
     */
    fun getInstantNowTruncatedToMinutes(clock: Clock = Clock.systemUTC()): Instant =
        Instant.now(clock).truncatedTo(ChronoUnit.MINUTES)

    /**
     * returns an instance of [Instant] from an instant string
     * if the instant string can't be parsed into an [Instant], returns
     * a truncated to minutes instance of [Instant] from
     * [getInstantNowTruncatedToMinutes] */
    fun getInstantOrNow(instantString: String?): Instant {
        // Only the fallback is truncated; for example 10:15:42.5Z becomes 10:15:00Z. A parsed
        // value keeps its seconds.
        return getInstantOrNull(instantString) ?: getInstantNowTruncatedToMinutes()
    }

    /**
     * Null or malformed input yields null instead of throwing.
     */
    fun getInstantOrNull(instantString: String?) = kotlin.runCatching {
        Instant.parse(instantString)
    }.getOrNull()

    fun getTimestampByInstantString(instantString: String?): Long? {
        // The fraction of a second is dropped; 10:15:42.5Z gives the whole epoch second.
        return getInstantOrNull(instantString)?.epochSecond
    }
}
