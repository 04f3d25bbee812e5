/*
 * Formats and validates shipping dates for listings. A pre-order estimated date must fall between
 * 4 and 60 days after a base day, all counted in the system default zone. The base day is the
 * local date of an ISO auto-on time when one is given, and today otherwise. isDataValid chooses
 * which check to run from the shipping date type and the pre-order type. Both types are decoded
 * from integer codes by their enums' fromValue.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.ECPresaleShipping
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * 出荷日に関連したユーティリティ
 */
object ShippingDateUtils {

    fun getDateStringFromEpochSecond(epochSecond: Long): String {
        return ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(epochSecond, "yyyy/MM/dd")
    }

    fun getDateStringFromIsoDateTime(isoDateTime: String): String {
        return ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(isoDateTime, "yyyy/MM/dd")
    }

    /**
     * Midnight of the base day in the system zone, plus 60 days; isEstimatedDateValid uses this as
     * the last allowed day.
     */
    fun getMaxEstimatedDaysZonedDateTime(autoOnDateTime: String? = null): ZonedDateTime {
        val today = autoOnDateTime?.toLocalDate() ?: LocalDate.now()
        return today.atStartOfDay(ZoneId.systemDefault()).plusDays(60L)
    }

    /**
     * Midnight of the base day plus 4 days, which is the first allowed estimated day.
     */
    fun getMinEstimatedDaysZonedDateTime(autoOnDateTime: String? = null): ZonedDateTime {
        val today = autoOnDateTime?.toLocalDate() ?: LocalDate.now()
        return today.atStartOfDay(ZoneId.systemDefault()).plusDays(4L)
    }

    fun isEstimatedDateValid(dateInSecond: Long?, autoOnDateTime: String? = null): Boolean {
        // A missing, zero or negative epoch second is rejected before any conversion.
        if (dateInSecond == null || dateInSecond <= 0) return false

        val date = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(dateInSecond),
            ZoneId.systemDefault(),
        ).toLocalDate()
        // isAfter and isBefore are strict, so each bound is widened by one day. With base day 0,
        // the accepted dates are day 4 through day 60 inclusive, compared as local dates so the
        // time of day does not matter.
        val minDate = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(getMinEstimatedDaysZonedDateTime(autoOnDateTime).toEpochSecond()),
            ZoneId.systemDefault(),
        ).toLocalDate().minusDays(1)
        val maxDate = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(getMaxEstimatedDaysZonedDateTime(autoOnDateTime).toEpochSecond()),
            ZoneId.systemDefault(),
        ).toLocalDate().plusDays(1)
        return date.isAfter(minDate) && date.isBefore(maxDate)
    }

    /** An after-days count is valid from 4 to 60 days; a missing one is not. */
    fun isAfterDaysValid(afterDays: Int?): Boolean = (afterDays ?: 0) in 4..60

    /**
     * Null when the presale type is null or is neither 1 nor 2.
     */
    fun getPreOrderType(presaleShipping: ECPresaleShipping): PreOrderType? =
        PreOrderType.fromValue(presaleShipping.type)

    /**
     * In stock is always valid; a pre-order is valid when the value of its chosen type is. No
     * type chosen, or a pre-order without a pre-order type, is not valid.
     */
    fun isDataValid(shippingDateType: ShippingDateType?, presaleShipping: ECPresaleShipping): Boolean =
        when (shippingDateType) {
            ShippingDateType.IN_STOCK -> true
            ShippingDateType.PRE_ORDER -> when (getPreOrderType(presaleShipping)) {
                // No autoOnDateTime is passed here, so the window is counted from today.
                PreOrderType.ESTIMATED_DATE -> isEstimatedDateValid(presaleShipping.ondate)
                PreOrderType.AFTER_DAYS -> isAfterDaysValid(presaleShipping.afterDays)
                null -> false
            }
            null -> false
        }

    enum class ShippingDateType(val value: Int) {
        IN_STOCK(1),
        PRE_ORDER(2);

        companion object {
            /**
             * Linear scan over entries; a null or unmatched value returns null rather than
             * throwing.
             */
            fun fromValue(value: Int?): ShippingDateType? {
                for (estimateShipDateType in entries) {
                    if (value != null && estimateShipDateType.value == value) {
                        return estimateShipDateType
                    }
                }
                return null
            }
        }
    }

    enum class PreOrderType(val value: Int) {
        ESTIMATED_DATE(1),
        AFTER_DAYS(2);

        companion object {
            fun fromValue(value: Int?): PreOrderType? {
                for (estimateShipDateType in entries) {
                    if (value != null && estimateShipDateType.value == value) {
                        return estimateShipDateType
                    }
                }
                return null
            }
        }
    }

    /**
     * Parses the ISO string to epoch seconds and takes the local date in the system zone, dropping
     * the time of day.
     */
    private fun String.toLocalDate(): LocalDate {
        return LocalDateTime.ofInstant(
            Instant.ofEpochSecond(ECSuperTimeUtils.getEpochSecondFromIsoDateTimeString(this)),
            ZoneId.systemDefault(),
        ).toLocalDate()
    }
}
