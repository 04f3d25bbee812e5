/*
 * Provides affiliate discount info from the GraphQL service and keeps the last successful result
 * in memory until the midnight after it was fetched, in the app's configured time zone. The
 * suspend fetch uses the cache when it is still valid and otherwise calls the service. The Rx
 * method wraps that same suspend fetch. updateCache sets cachedInfo and lastGeneratedDateTime
 * together, so the cached value and its timestamp always describe the same fetch.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import com.yahoo.mobile.client.android.ecshopping.constant.TimeZoneConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.network.retrofit.GraphQLService

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Singleton class to get/cache affiliate discount info.
 *
 * @property graphQLService api service to fetch data
 */
class AffiliateDiscountRepository private constructor(private val graphQLService: GraphQLService) {

    companion object {
        @Volatile
        private lateinit var instance: AffiliateDiscountRepository

        /**
         * The service passed on the first call is kept, and later arguments are ignored.
         */
        fun getInstance(graphQLService: GraphQLService): AffiliateDiscountRepository {
            synchronized(this) {
                if (!::instance.isInitialized) {
                    instance = AffiliateDiscountRepository(graphQLService)
                }
                return instance
            }
        }
    }

    private var cachedInfo: AffiliateDiscount? = null
    private var lastGeneratedDateTime: ZonedDateTime? = null

    private val timezone: ZoneId = TimeZoneConstants.INSTANCE.zoneID

    // check if the cached info was generated before the last midnight
    private fun isCacheExpired(): Boolean {
        // With no timestamp, meaning nothing has been cached yet, the cache counts as expired. For
        // example, info fetched at 23:50 on day D stays valid until 00:00 on day D+1.
        return lastGeneratedDateTime?.let {
            ZonedDateTime.now(timezone).isAfter(it.toNextDayMidNight())
        } ?: true
    }

    private fun ZonedDateTime.toNextDayMidNight(): ZonedDateTime {
        // The date is taken from the fetch time in its own zone, and one day is added to midnight
        // of that date.
        val midnightToday = LocalDateTime.of(toLocalDate(), LocalTime.MIDNIGHT)
        return midnightToday.plusDays(1).atZone(timezone)
    }

    private fun updateCache(info: AffiliateDiscount) {
        lastGeneratedDateTime = ZonedDateTime.now(timezone)
        cachedInfo = info
    }

    /**
     * Fetches affiliate discount info
     *
     * @return discount information if success; null otherwise
     */
    suspend fun fetchAffiliateDiscount() : AffiliateDiscount? {
        // If the service call throws, the result is null and the previous cache is left untouched.
        return cachedInfo.takeUnless { isCacheExpired() } ?: run {
            runCatching {
                graphQLService.getAffiliateDiscount().affiliateDiscount
            }.getOrNull()?.also {
                updateCache(it)
            }
        }
    }

    /**
     * Fetch affiliate discount info using rxjava style api
     *
     * @return discount information if success; [AffiliateDiscount.NOT_FOUND] otherwise
     */
    @Deprecated(
        message = "Use suspend function instead.",
        replaceWith = ReplaceWith("fetchAffiliateDiscount()")
    )
    fun fetchAffiliateDiscountRxCompat(): Observable<AffiliateDiscount> {
        // Runs the suspend fetch on the IO dispatcher and maps null to NOT_FOUND, so the stream
        // emits a value instead of failing.
        return rxSingle(Dispatchers.IO) {
            fetchAffiliateDiscount() ?: AffiliateDiscount.NOT_FOUND
        }.toObservable()
    }
}
