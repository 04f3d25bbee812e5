/*
 * Wraps a LocalDate: plusYears returns a new instance, now reads ECSuperClock so a mock clock
 * applies, and comparisons delegate to the wrapped dates.
 */
package com.yahoo.mobile.client.android.libs.ecmix.time

import org.threeten.bp.LocalDate

internal class ECSuperLocalDate(private val localDate: LocalDate) {
    fun plusYears(years: Long) = ECSuperLocalDate(this.localDate.plusYears(years))

    companion object {
        fun now() = ECSuperClock.newLocalDate()

        // Expects ISO text such as 2020-01-31 and throws when the text cannot be parsed.
        fun parse(date: String?) = ECSuperLocalDate(localDate = LocalDate.parse(date))
    }

    fun isAfter(other: ECSuperLocalDate) = localDate.isAfter(other.localDate)
    fun isBefore(other: ECSuperLocalDate) = localDate.isBefore(other.localDate)

    fun isEqual(other: ECSuperLocalDate) = localDate.isEqual(other.localDate)
}
