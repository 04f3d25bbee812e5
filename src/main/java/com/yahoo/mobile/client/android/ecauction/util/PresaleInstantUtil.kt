/*
 * Computes the allowed window for a presale estimated date. It takes the publishing instant from
 * PublishInstantUtil, truncates it to the start of its day, and returns the instants 4 and 60 days
 * after that as a (min, max) pair.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Helpers for the valid range of presale estimated dates.
 */
object PresaleInstantUtil {
    const val MIN_PRESALE_DAY_OFFSET = 4L
    const val MAX_PRESALE_DAY_OFFSET = 60L

    private fun getMaxEstimatedInstant(basedDateTime: LocalDateTime): Instant {
        val maxEstimatedTime = basedDateTime.plusDays(MAX_PRESALE_DAY_OFFSET)
        return maxEstimatedTime.instant()
    }

    private fun getMinEstimatedInstant(basedDateTime: LocalDateTime): Instant {
        val minEstimatedTime = basedDateTime.plusDays(MIN_PRESALE_DAY_OFFSET)
        return minEstimatedTime.instant()
    }

    fun getPresaleEstimatedInstantValidRang(postDataUiModel: AucPostDataUiModel): Pair<Instant, Instant> {
        val basedDateTimeInstant = PublishInstantUtil.calculateInstantForPublishing(postDataUiModel)
        // Truncating first drops the time of day. Publishing at 15:30 on day D gives a minimum at
        // 00:00 of D+4 and a maximum at 00:00 of D+60.
        val basedDateTime = basedDateTimeInstant.localDateTime().truncatedTo(ChronoUnit.DAYS)
        return getMinEstimatedInstant(basedDateTime) to getMaxEstimatedInstant(basedDateTime)
    }
}
