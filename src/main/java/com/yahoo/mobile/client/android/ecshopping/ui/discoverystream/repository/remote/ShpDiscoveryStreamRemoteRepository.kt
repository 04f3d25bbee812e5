/*
 * Fetches discovery-stream data from the remote shopping clients and usually turns failures into
 * empty or NOT_FOUND results instead of exceptions. Three methods return cold flows that emit one
 * list, report an empty list to ShpSplunkTracker as wrong data, and swallow errors after logging
 * them. The suspend methods each wrap one client call in try/catch, and several of them log
 * unusable data or failures before returning a fallback. The only state touched outside a call is
 * the daily-deals preference cache written by getTodayDeals.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote

import com.yahoo.mobile.client.android.ecshopping.gson.GraphQLBodyBuilder
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayDeals
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTodayFlagship
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPopularItems
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class ShpDiscoveryStreamRemoteRepository {

    /**
     * The flow is cold, so the client call runs again on every collection, not once when the flow
     * is built.
     */
    fun getNewlyMIPItems(): Flow<List<ShpDailyDealProduct>> = flow {
        val result = ShpShoppingClient.getInstance().getNewlyMIPItems()
        emit(result)
    }.onEach {
        if (it.isEmpty()) ShpSplunkTracker.logWrongData("newlyMIP", it.toString())
    }.catch {
        // The catch emits nothing, so a failed request makes the flow complete with no value
        // rather than an empty list.
        ShpSplunkTracker.logThrowableError("newlyMIP", it)
    }

    fun getRecommendedFlagships(count: Int): Flow<List<ShpFlagship>> = flow {
        val flagships = ShpShoppingClient.getInstance().getRecommendedFlagships(count)
        emit(flagships)
    }.onEach {
        if (it.isEmpty()) ShpSplunkTracker.logWrongData("recommendFlagshipStore", it.toString())
    }.catch {
        ShpSplunkTracker.logThrowableError("recommendFlagshipStore", it)
    }

    fun getTodayFlagships(): Flow<List<ShpTodayFlagship>> = flow {
        val flagships = ShpShoppingClient.getInstance().getTodayFlagships()
        emit(flagships)
    }.onEach {
        if (it.isEmpty()) ShpSplunkTracker.logWrongData("todayFlagshipStore", it.toString())
    }.catch {
        ShpSplunkTracker.logThrowableError("todayFlagshipStore", it)
    }

    /**
     * An unavailable result is logged but still returned to the caller; a thrown error falls back
     * to NOT_FOUND and is not logged.
     */
    suspend fun getBestSellers(count: Int): ShpBestSellers {
        return try {
            ShpShoppingClient.getInstance().getBestSellers(count, true).apply {
                if (!isAvailable()) ShpSplunkTracker.logWrongData("bestSellers", toString())
            }
        } catch (e: Throwable) {
            ShpBestSellers.NOT_FOUND
        }
    }

    /**
     * Only Exception is caught, so an Error still propagates to the caller. A null tabId shows up
     * as "null" in the tracking tag.
     */
    suspend fun getDsCategoryTab(tabId: String?): ShpDsCategoryTab? {
        return try {
            ShpShoppingClient.getInstance().getDsCategoryTab(tabId).apply {
                if (!isAvailable()) ShpSplunkTracker.logWrongData("dsCategoryTab_$tabId", toString())
            }
        } catch (e: Exception) {
            ShpSplunkTracker.logThrowableError("dsCategoryTab_$tabId", e)
            ShpDsCategoryTab.NOT_FOUND
        }
    }

    suspend fun getPopularItems(limit: Int, l1Limit: Int): ShpPopularItems {
        // Out-of-range limits fall back to the defaults
        val attrLimit = if (limit in 1..<POPULAR_ITEM_ATTR_LIMIT_DEFAULT) {
            limit
        } else {
            POPULAR_ITEM_ATTR_LIMIT_DEFAULT
        }
        return try {
            // The same rule applies here: l1Limit 3 stays 3, while 0, 4 or 9 become 4.
            val attrL1Limit = if (l1Limit in 1..<POPULAR_ITEM_ATTR_L1_LIMIT_DEFAULT) {
                l1Limit
            } else {
                POPULAR_ITEM_ATTR_L1_LIMIT_DEFAULT
            }
            // A null response is mapped to NOT_FOUND, so callers never receive null.
            ShpShoppingApiClient.getInstance().prismService.getPopularItems(attrLimit, attrL1Limit)
                ?: ShpPopularItems.NOT_FOUND
        } catch (e: Throwable) {
            ShpSplunkTracker.logThrowableError("popularItems", e)
            ShpPopularItems.NOT_FOUND
        }
    }

    suspend fun getTodayDeals(): ShpTodayDeals {
        return try {
            val body = GraphQLBodyBuilder()
                .add("isMobileOnly", 1)
                .build()

            // The only request variable sent is isMobileOnly set to 1.
            val todayDeals = ShpShoppingApiClient.getInstance().graphQLService.getTodayDeals(body)
            if (todayDeals.isAvailable()) {
                // The cache is overwritten only with available data, so a bad response leaves the
                // previously cached deals in place.
                ShpPreferenceUtils.dailyDealsCache = todayDeals.toString()
            } else {
                ShpSplunkTracker.logWrongData("todayDeals", todayDeals.toString())
            }

            todayDeals
        } catch (e: Throwable) {
            ShpSplunkTracker.logThrowableError("todayDeals", e)
            // On failure a fresh default ShpTodayDeals is returned rather than a shared constant,
            // and the cache is left untouched.
            ShpTodayDeals()
        }
    }

    /**
     * Failures here are not logged, and a successful result is returned without any availability
     * check.
     */
    suspend fun getCategoryHotSale(categoryIds: String?): ShpBestSellers {
        return try {
            ShpShoppingClient.getInstance().getCategoryHotSale(categoryIds)
        } catch (e: Throwable) {
            ShpBestSellers.NOT_FOUND
        }
    }

    suspend fun getUserTargeting(): ShpUserTargeting {
        return try {
            ShpShoppingClient.getInstance().getUserTargeting(true)
        } catch (e: Throwable) {
            ShpUserTargeting.NOT_FOUND
        }
    }

    suspend fun getCreditCardAds(): ShpCreditCardAds {
        return try {
            ShpShoppingClient.getInstance().getCreditCardAds().apply {
                if (!hasCreditCardAds()) ShpSplunkTracker.logWrongData("creditCardADs", toString())
            }
        } catch (e: Throwable) {
            ShpSplunkTracker.logThrowableError("creditCardADs", e)
            ShpCreditCardAds.NOT_FOUND
        }
    }

    /**
     * Exceptions are not caught here and reach the caller. The sales-charts screen's space id is
     * passed to the client as a string, together with the fixed value 7.
     */
    suspend fun getBestSaleProducts(categoryId: String): MNCSearchResult {
        return ShpShoppingClient.getInstance().getBestSaleProducts(
            categoryId,
            YI13NTracker.SCREENNAME_SALES_CHARTS.spaceId.toString(), 7
        )
    }

    companion object {
        /**
         * Default caps for the popular-items request, used whenever a caller passes a limit
         * outside the accepted range.
         */
        private const val POPULAR_ITEM_ATTR_LIMIT_DEFAULT = 20
        private const val POPULAR_ITEM_ATTR_L1_LIMIT_DEFAULT = 4
    }

}
