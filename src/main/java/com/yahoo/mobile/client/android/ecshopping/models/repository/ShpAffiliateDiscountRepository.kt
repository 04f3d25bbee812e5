/*
 * Serves the affiliate discount from the GraphQL service and keeps the last successful result in
 * memory until the midnight after the day it was fetched, in the shop time zone. A failed request
 * is not cached and returns NOT_FOUND, so the next call tries the network again.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.constant.ShpTimeZoneConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.ShpGqlService
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@StabilityInferred(parameters = 0)
class ShpAffiliateDiscountRepository private constructor(
    private val graphQLService: ShpGqlService,
) {
    companion object {
        @Volatile
        private var instance: ShpAffiliateDiscountRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * any service passed on later calls is ignored.
         */
        fun getInstance(
            graphQLService: ShpGqlService,
        ) = instance ?: synchronized(this) {
            instance ?: ShpAffiliateDiscountRepository(graphQLService).also { instance = it }
        }
    }

    private val timezone: ZoneId = ShpTimeZoneConstants.zoneID
    private var lastGeneratedDateTime: ZonedDateTime? = null
    private var cachedInfo: ShpAffiliateDiscount? = null

    /**
     * With no fetch yet the cache counts as expired; for example, a result fetched at 15:00 stays
     * valid until the next day's 00:00 has passed.
     */
    private fun isCacheExpired(): Boolean {
        return lastGeneratedDateTime?.let {
            ZonedDateTime.now(timezone).isAfter(it.toNextDayMidNight())
        } ?: true
    }

    private fun ZonedDateTime.toNextDayMidNight(): ZonedDateTime {
        return LocalDateTime.of(toLocalDate(), LocalTime.MIDNIGHT)
            .plusDays(1)
            .atZone(timezone)
    }

    private fun updateCache(affiliateDiscount: ShpAffiliateDiscount?) {
        lastGeneratedDateTime = ZonedDateTime.now(timezone)
        cachedInfo = affiliateDiscount
    }

    /**
     * If the service returns a null discount, that null is cached but this call still returns
     * NOT_FOUND, and later calls fetch again because cachedInfo is null.
     */
    suspend fun fetchAffiliateDiscount(): ShpAffiliateDiscount {
        return cachedInfo?.takeUnless { isCacheExpired() }
            ?: runCatching {
                graphQLService.getAffiliateDiscount().affiliateDiscount
                    .also { result ->
                        updateCache(result)
                    }
            }.getOrNull() ?: ShpAffiliateDiscount.NOT_FOUND
    }
}
