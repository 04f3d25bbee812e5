/*
 * Computes the allowed window for a listing's automatic closing time, measured from a base
 * instant. Direct-buy listings may close between six hours and 360 days later. Bid listings may
 * close between two days later and 23:59 of the base day plus ten days. The public method pairs
 * the two private bounds, minimum first.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import org.threeten.bp.Duration
import org.threeten.bp.Instant

object AutoClosingInstantUtil {
    private val minDurationOffsetForDirectBuy: Duration = Duration.ofHours(6L)
    private val maxDurationOffsetForDirectBuy: Duration = Duration.ofDays(360L)
    private val minDurationOffsetForBid: Duration = Duration.ofDays(2L)
    private val maxDurationOffsetForBid: Duration = Duration.ofDays(10L)

    private fun getMinClosingInstant(listingType: AucListingType, baseInstant: Instant): Instant {
        return when (listingType) {
            AucListingType.BASIC -> baseInstant.plus(minDurationOffsetForDirectBuy)
            AucListingType.BID -> baseInstant.plus(minDurationOffsetForBid)
        }
    }

    private fun getMaxClosingInstant(listingType: AucListingType, baseInstant: Instant): Instant {
        return when (listingType) {
            AucListingType.BASIC -> baseInstant.plus(maxDurationOffsetForDirectBuy)
            AucListingType.BID -> {
                // Bids close at 23:59 of the base day, offset by the max bid duration
                val base = baseInstant.localDateTime()
                    .withHour(23)
                    .withMinute(59)
                    .withSecond(0)
                    .withNano(0)
                // The day is taken after converting through localDateTime, so the 23:59 cutoff
                // depends on that helper's zone; a base of 10:00 on day 1 gives a maximum of 23:59
                // on day 11.
                base.instant().plus(maxDurationOffsetForBid)
            }
        }
    }

    fun getAutoClosingInstantValidRange(listingType: AucListingType, baseInstant: Instant): Pair<Instant, Instant> {
        return getMinClosingInstant(listingType, baseInstant) to
            getMaxClosingInstant(listingType, baseInstant)
    }
}
