/*
 * Time helpers for shopping screens that read the current time through ECSuperInstant.now and work
 * in the system default zone.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

object ShpTimeUtils {

    val next24Hour: Long
        get() {
            val now = ECSuperInstant.now()
            val next = now.plus(Duration.ofHours(24))
            return next.toEpochMilli()
        }

    fun isNowExceedExpectedTime(
        lastTimeInMillis: Long,
        unit: ChronoUnit,
        amount: Long
    ): Boolean {
        val lastDateTime =
            LocalDateTime.ofInstant(
                Instant.ofEpochMilli(lastTimeInMillis),
                ZoneId.systemDefault()
            )
        // The amount is added to the local date-time and then mapped back to an instant. The
        // result is true only when now is strictly after that instant.
        val expectedTime = lastDateTime
            .plus(
                amount,
                unit
            )
            .atZone(ZoneId.systemDefault())
            .toInstant()
        return ECSuperInstant.now().isAfter(ECSuperInstant(expectedTime))
    }

    /**
     * To determine whether the two dates are in the same day considering the time start is not
     * 12 am.
     */
    fun isTheSamePromotionDay(d1: ZonedDateTime, d2: ZonedDateTime): Boolean {
        // Both times are moved back 10 hours before their day of year is compared in the system
        // zone, so a day runs from 10:00 to 10:00 local; 09:00 and 11:00 on one date count as
        // different days.
        val startHour = d1.minusHours(10).withZoneSameInstant(ZoneId.systemDefault())
        val endHour = d2.minusHours(10).withZoneSameInstant(ZoneId.systemDefault())
        return startHour.dayOfYear == endHour.dayOfYear
    }
}
